/*
 * Loads the user's gift bags and splits them into not-expired and expired lists using
 * GiftbagActivity.isNotExpired on each bag's date. Both lists are handed to the UI thread in one
 * runnable. A missing or empty list posts its own empty runnable, and a failed request posts a
 * failure runnable.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xysdk.tools.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包加载回调
 */
final class GiftbagLoadCallback implements HttpCallback {
    final GiftbagActivity activity;

    GiftbagLoadCallback(GiftbagActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        final GiftbagEntity entity = (GiftbagEntity) result;
        if (entity.getUsergifts() == null || entity.getUsergifts().size() == 0) {
            activity.runOnUiThread(new GiftbagEmptyRunnable(this));
            return;
        }

        // Each list keeps the order in which the server returned the bags.
        List<GiftbagEntity.UsergiftsBean> notExpired = new ArrayList<>();
        List<GiftbagEntity.UsergiftsBean> expired = new ArrayList<>();

        for (GiftbagEntity.UsergiftsBean bean : entity.getUsergifts()) {
            if (GiftbagActivity.isNotExpired(bean.getDate())) {
                notExpired.add(bean);
            } else {
                expired.add(bean);
            }
        }

        // Both lists go in a single posting, so the UI sees the split all at once.
        activity.runOnUiThread(new GiftbagLoadedRunnable(this, notExpired, expired));
    }

    @Override
    public final void onFailure(int status, String message) {
        activity.runOnUiThread(new GiftbagFailureRunnable(this));
    }
}
