package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Back button of the coupon list: reports and closes, as the back key does.
 */
final class BackClickListener3 implements View.OnClickListener {
    final CouponsActivity activity;

    BackClickListener3(CouponsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.closeWithReport();
    }
}
