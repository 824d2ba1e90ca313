package com.lorretra.xysdk.view;

import android.view.View;

/**
 * The user holds no gifts: stops the loading animation and shows the empty state.
 */
final class GiftbagEmptyRunnable implements Runnable {
    final GiftbagLoadCallback owner;

    GiftbagEmptyRunnable(GiftbagLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Loading stops on every outcome: the empty, failure and loaded paths all call
        // hideLoading.
        GiftbagActivity.hideLoading(owner.activity);
        owner.activity.noGiftLayout.setVisibility(View.VISIBLE);
    }
}
