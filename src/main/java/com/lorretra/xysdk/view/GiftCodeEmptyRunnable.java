package com.lorretra.xysdk.view;

import com.lorretra.xysdk.view.common.ToastHelper;

/**
 * The server gave no code for the gift, or the request failed: tells the user.
 */
final class GiftCodeEmptyRunnable implements Runnable {
    final GiftCodeCallback owner;

    GiftCodeEmptyRunnable(GiftCodeCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Only a toast is shown; the row's button is left as it was.
        ToastHelper.showToast(owner.listener.adapter.activity, "领取失败");
    }
}
