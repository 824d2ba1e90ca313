package com.lorretra.xysdk.view;

import android.view.View;

/**
 * The gift detail screen's back button: reports the exit click and closes the screen.
 */
final class GiftDetailBackClickListener implements View.OnClickListener {
    final GiftDetailActivity activity;

    GiftDetailBackClickListener(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Reporting the exit and closing the screen are both left to reportAndFinish.
        this.activity.reportAndFinish();
    }
}
