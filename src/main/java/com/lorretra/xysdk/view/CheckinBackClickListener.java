package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Back button of the check-in screen: reports and closes, as the back key does.
 */
final class CheckinBackClickListener implements View.OnClickListener {
    final CheckinInfoActivity activity;

    CheckinBackClickListener(CheckinInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Same call as the back key, so leaving by the button also reports.
        this.activity.reportAndFinish();
    }
}
