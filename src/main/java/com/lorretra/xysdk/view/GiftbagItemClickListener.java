package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xysdk.tools.DeviceInfoReporter;

/**
 * Opens the detail of the gift in the given row of the gift bag, with the gift's code.
 */
final class GiftbagItemClickListener implements View.OnClickListener {
    final GiftbagActivity.GiftAdapter adapter;
    private final int position;

    GiftbagItemClickListener(GiftbagActivity.GiftAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        GiftbagActivity activity = this.adapter.activity;
        GiftbagEntity.UsergiftsBean gift = this.adapter.gifts.get(this.position);
        // Reports the row position, then opens the detail with the same extra keys as the game
        // gift list: parent, giftName, gameName and code.
        DeviceInfoReporter.reportClick(activity.parent + "-mygift-giftdetail", "", String.valueOf(this.position));
        Intent intent = new Intent(activity.context, GiftDetailActivity.class);
        // The parent trail grows by "-mygift".
        intent.putExtra("parent", activity.parent + "-mygift");
        intent.putExtra("giftName", gift.getGiftsName());
        intent.putExtra("gameName", gift.getGameName());
        intent.putExtra("code", gift.getCode());
        activity.startActivity(intent);
    }
}
