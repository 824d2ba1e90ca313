package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Stays on the Alipay QR screen: closes only the leave question.
 */
final class QrCancelClickListener implements View.OnClickListener {
    final AlipayQRActivity activity;

    QrCancelClickListener(AlipayQRActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only the question closes; the activity is not finished, so the QR code stays.
        this.activity.exitDialog.dismiss();
    }
}
