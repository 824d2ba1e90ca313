package com.lorretra.xysdk.view;

import com.lorretra.xysdk.bean.GiftResultCode;
import com.lorretra.xysdk.tools.HttpCallback;

/**
 * 礼包码兑换回调
 */
final class GiftCodeCallback implements HttpCallback {
    private final GameGiftActivity.ViewHolder item;
    private final int index;
    final GiftRedeemCallback holder;

    GiftCodeCallback(GiftRedeemCallback holder, int index, GameGiftActivity.ViewHolder item) {
        this.holder = holder;
        this.index = index;
        this.item = item;
    }

    @Override
    public final void onSuccess(Object object) {
        final GiftResultCode giftResultCode = (GiftResultCode) object;
        if (giftResultCode.getCode() == null || giftResultCode.getCode().size() <= 0) {
            holder.adapter.activity.runOnUiThread(new GiftCodeEmptyRunnable(this));
            return;
        }

        holder.adapter.activity.runOnUiThread(new GiftCodeLoadedRunnable(this, item, giftResultCode));
        String code = giftResultCode.getCode().get(0).getCode();
        holder.adapter.gifts.get(index).setStatus(1);
        holder.adapter.gifts.get(index).setCode(code);
    }

    @Override
    public final void onFailure(int i, String s) {
        holder.adapter.activity.runOnUiThread(new GiftCodeEmptyRunnable(this));
    }
}
