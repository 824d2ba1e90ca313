package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Back button of the coupon history: reports and closes, as the back key does.
 */
final class CouponsBackClickListener implements View.OnClickListener {
    final CouponsHistoryActivity activity;

    CouponsBackClickListener(CouponsHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.reportAndFinish();
    }
}
