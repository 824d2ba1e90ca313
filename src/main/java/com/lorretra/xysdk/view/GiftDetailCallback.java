package com.lorretra.xysdk.view;

import com.lorretra.xysdk.bean.GiftDetails;
import com.lorretra.xysdk.tools.HttpCallback;

/**
 * 礼包详情查询: shows the detail of the gift the screen was opened for, found by its name among
 * the game's gifts.
 */
final class GiftDetailCallback implements HttpCallback {
    final GiftDetailActivity activity;

    GiftDetailCallback(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        final GiftDetails details = (GiftDetails) result;
        if (details == null || details.getName() == null) {
            return;
        }
        // The first gift whose name equals giftName exactly is shown. With no match, the screen
        // keeps what it already shows.
        for (final GiftDetails.NameBean bean : details.getName()) {
            if (bean.getName() != null && bean.getName().equals(activity.giftName)) {
                // The detail views are filled on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GiftDetailActivity.showGiftDetails(activity, bean);
                    }
                });
                return;
            }
        }
    }

    /**
     * A failed query shows nothing new.
     */
    @Override
    public final void onFailure(int status, String message) {
    }
}
