package com.lorretra.xysdk.view;

import com.lorretra.xysdk.bean.GiftResultCode;
import com.lorretra.xysdk.tools.ResourceIds;

/**
 * The gift was taken: its row shows "已领取" and can no longer be clicked, and the code is shown
 * in a dialog that can copy it.
 */
final class GiftCodeLoadedRunnable implements Runnable {
    final GiftCodeCallback owner;
    private final GameGiftActivity.ViewHolder item;
    private final GiftResultCode result;

    GiftCodeLoadedRunnable(GiftCodeCallback owner, GameGiftActivity.ViewHolder item, GiftResultCode result) {
        this.owner = owner;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run() {
        GameGiftActivity activity = owner.listener.adapter.activity;
        item.buttonLayout.setBackground(activity.getResources().getDrawable(ResourceIds.getResourceId(activity.getApplicationContext(), "drawable", "xysdk_install_button_shape")));
        // The row stops taking clicks, so the same gift is not asked for again from it.
        item.buttonLayout.setClickable(false);
        item.buttonView.setTextColor(activity.getResources().getColor(ResourceIds.getResourceId(activity.getApplicationContext(), "color", "xysdk_font_color_gray_b")));
        item.buttonView.setText("已领取");
        // Only the first code of the reply is shown.
        new GiftCodeDialog(activity, result.getCode().get(0).getCode()).show();
    }
}
