/*
 * Handles the reply to a gift-code request for one row of the gift adapter. On a non-empty code
 * list it posts a UI update for the row's view holder, then writes status 1 and the first code
 * into the adapter's gift at the same index. An empty list or a failed request posts the
 * empty-state runnable instead.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.bean.GiftResultCode;
import com.lorretra.xysdk.tools.HttpCallback;

/**
 * 礼包码兑换回调
 */
final class GiftCodeCallback implements HttpCallback {
    private final GameGiftActivity.ViewHolder item;
    /**
     * Index into listener.adapter.gifts; it must still point at the same gift when the reply
     * arrives.
     */
    private final int index;
    final GiftRedeemClickListener listener;

    GiftCodeCallback(GiftRedeemClickListener listener, int index, GameGiftActivity.ViewHolder item) {
        this.listener = listener;
        this.index = index;
        this.item = item;
    }

    @Override
    public final void onSuccess(Object object) {
        final GiftResultCode giftResultCode = (GiftResultCode) object;
        if (giftResultCode.getCode() == null || giftResultCode.getCode().size() <= 0) {
            listener.adapter.activity.runOnUiThread(new GiftCodeEmptyRunnable(this));
            return;
        }

        // Only the first returned code is kept. The model is changed after the UI runnable is
        // queued, not before.
        listener.adapter.activity.runOnUiThread(new GiftCodeLoadedRunnable(this, item, giftResultCode));
        String code = giftResultCode.getCode().get(0).getCode();
        listener.adapter.gifts.get(index).setStatus(1);
        listener.adapter.gifts.get(index).setCode(code);
    }

    @Override
    public final void onFailure(int status, String message) {
        listener.adapter.activity.runOnUiThread(new GiftCodeEmptyRunnable(this));
    }
}
