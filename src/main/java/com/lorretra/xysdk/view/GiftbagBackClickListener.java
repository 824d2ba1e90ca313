package com.lorretra.xysdk.view;

import android.view.View;

/**
 * The gift bag screen's back button: reports the exit click and closes the screen.
 */
final class GiftbagBackClickListener implements View.OnClickListener {
    final GiftbagActivity activity;

    GiftbagBackClickListener(GiftbagActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Reporting the exit and closing the screen are both left to reportAndFinish.
        this.activity.reportAndFinish();
    }
}
