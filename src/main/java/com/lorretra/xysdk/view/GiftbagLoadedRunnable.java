package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.bean.GiftbagEntity;

import java.util.List;

/**
 * Fills the gift bag, gifts still valid first and expired ones after; the adapter shares the
 * activity's list, so it is filled in place.
 */
final class GiftbagLoadedRunnable implements Runnable {
    final GiftbagLoadCallback owner;
    private final List<GiftbagEntity.UsergiftsBean> notExpired;
    private final List<GiftbagEntity.UsergiftsBean> expired;

    GiftbagLoadedRunnable(GiftbagLoadCallback owner, List<GiftbagEntity.UsergiftsBean> notExpired,
            List<GiftbagEntity.UsergiftsBean> expired) {
        this.owner = owner;
        this.notExpired = notExpired;
        this.expired = expired;
    }

    @Override
    public final void run() {
        GiftbagActivity.hideLoading(owner.activity);
        owner.activity.noGiftLayout.setVisibility(View.GONE);
        owner.activity.gifts.clear();
        // Order sets the display: valid gifts first, then expired ones, each in the order
        // received. For example, 2 valid and 3 expired gifts fill rows 0-1 and 2-4.
        owner.activity.gifts.addAll(notExpired);
        owner.activity.gifts.addAll(expired);
        owner.activity.adapter.notifyDataSetChanged();
    }
}
