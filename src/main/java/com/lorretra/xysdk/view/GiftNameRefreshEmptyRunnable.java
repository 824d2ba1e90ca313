package com.lorretra.xysdk.view;

import android.view.View;

/**
 * The game has no gifts: shows the empty state.
 */
final class GiftNameRefreshEmptyRunnable implements Runnable {
    final GiftNameRefreshCallback owner;

    GiftNameRefreshEmptyRunnable(GiftNameRefreshCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.noGiftLayout.setVisibility(View.VISIBLE);
    }
}
