package com.lorretra.xysdk.view;

import android.view.View;

/**
 * The game has no gifts: shows the empty state.
 */
final class GiftNameEmptyRunnable implements Runnable {
    final GiftNameCallback owner;

    GiftNameEmptyRunnable(GiftNameCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.noGiftLayout.setVisibility(View.VISIBLE);
    }
}
