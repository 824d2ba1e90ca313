package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Back button of the coupon history: reports and closes, as the back key does.
 */
final class CouponsHistoryBackClickListener implements View.OnClickListener {
    final CouponsHistoryActivity activity;

    CouponsHistoryBackClickListener(CouponsHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Same path as the back key, so leaving by the button reports as well.
        this.activity.reportAndFinish();
    }
}
