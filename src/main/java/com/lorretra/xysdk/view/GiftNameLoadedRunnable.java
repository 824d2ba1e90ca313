package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.bean.GameGiftEntity;

/**
 * Fills the game gift list with the gifts received; the adapter shares the activity's list.
 */
final class GiftNameLoadedRunnable implements Runnable {
    final GiftNameCallback owner;
    private final GameGiftEntity entity;

    GiftNameLoadedRunnable(GiftNameCallback owner, GameGiftEntity entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public final void run() {
        owner.activity.noGiftLayout.setVisibility(View.GONE);
        owner.activity.gifts.clear();
        owner.activity.gifts.addAll(entity.getName());
        owner.activity.giftAdapter.notifyDataSetChanged();
    }
}
