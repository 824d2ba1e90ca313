package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Back button of the check-in screen: reports and closes, as the back key does.
 */
final class BackClickListener2 implements View.OnClickListener {
    final CheckinInfoActivity activity;

    BackClickListener2(CheckinInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.reportAndFinish();
    }
}
