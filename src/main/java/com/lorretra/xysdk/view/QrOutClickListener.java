package com.lorretra.xysdk.view;

import android.view.View;

/**
 * The QR download screen's close area: reports the exit click and closes the screen.
 */
final class QrOutClickListener implements View.OnClickListener {
    final QRDownActivity activity;

    QrOutClickListener(QRDownActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Reporting and closing both live in the activity, so their order is kept in one place.
        this.activity.reportAndFinish();
    }
}
