package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Back button of the coupon list: reports and closes, as the back key does.
 */
final class CouponsBackClickListener implements View.OnClickListener {
    final CouponsActivity activity;

    CouponsBackClickListener(CouponsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // closeWithReport is also the back-key path, so both ways out report.
        this.activity.closeWithReport();
    }
}
