package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Back button of the VIP center: reports and closes, as the back key does.
 */
final class VipBackClickListener implements View.OnClickListener {
    final VIPActivity activity;

    VipBackClickListener(VIPActivity activity) {
        this.activity = activity;
    }

    /**
     * The same exit as the back key, so both report and close alike.
     */
    @Override
    public final void onClick(View view) {
        this.activity.exitVipCenter();
    }
}
