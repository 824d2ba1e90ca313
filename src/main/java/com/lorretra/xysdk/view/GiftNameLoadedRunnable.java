package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.bean.GameGiftEntity;

/**
 * Fills the game gift list with the gifts received; the adapter shares the activity's list.
 */
final class GiftNameLoadedRunnable implements Runnable {
    final GameGiftActivity activity;
    private final GameGiftEntity entity;

    GiftNameLoadedRunnable(GameGiftActivity activity, GameGiftEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public final void run() {
        activity.noGiftLayout.setVisibility(View.GONE);
        // The list is refilled in place, not replaced. notifyDataSetChanged must come after the
        // refill, or the list shows stale rows.
        activity.gifts.clear();
        activity.gifts.addAll(entity.getName());
        activity.giftAdapter.notifyDataSetChanged();
    }
}
