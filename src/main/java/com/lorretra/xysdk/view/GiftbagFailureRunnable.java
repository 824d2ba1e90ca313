package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.view.common.ToastHelper;

/**
 * The gift bag could not be loaded: stops the loading animation, shows the empty state and tells
 * the user.
 */
final class GiftbagFailureRunnable implements Runnable {
    final GiftbagLoadCallback owner;

    GiftbagFailureRunnable(GiftbagLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        GiftbagActivity.hideLoading(owner.activity);
        owner.activity.noGiftLayout.setVisibility(View.VISIBLE);
        // The empty state shows too; the toast tells a failure apart from an empty bag.
        ToastHelper.showToast(owner.activity, "网络连接失败");
    }
}
