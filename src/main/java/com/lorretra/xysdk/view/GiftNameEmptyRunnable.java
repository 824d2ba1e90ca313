package com.lorretra.xysdk.view;

import android.view.View;

/**
 * The game has no gifts: shows the empty state.
 */
final class GiftNameEmptyRunnable implements Runnable {
    final GameGiftActivity activity;

    GiftNameEmptyRunnable(GameGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // GiftNameLoadedRunnable hides this layout again when gifts arrive.
        activity.noGiftLayout.setVisibility(View.VISIBLE);
    }
}
