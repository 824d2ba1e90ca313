/*
 * Handles the gift-name query for GameGiftActivity. A null or empty name list posts the
 * empty-state runnable, and any other result posts the loaded runnable with the entity. Both are
 * run on the activity's UI thread.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.tools.HttpCallback;

/**
 * 礼包名称查询
 */
final class GiftNameCallback implements HttpCallback {
    final GameGiftActivity activity;

    GiftNameCallback(GameGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        final GameGiftEntity entity = (GameGiftEntity) result;
        if (entity.getName() == null || entity.getName().size() == 0) {
            activity.runOnUiThread(new GiftNameEmptyRunnable(activity));
        } else {
            activity.runOnUiThread(new GiftNameLoadedRunnable(activity, entity));
        }
    }

    /**
     * Failures are ignored, so the activity keeps whatever it already shows.
     */
    @Override
    public final void onFailure(int status, String message) {
    }
}
