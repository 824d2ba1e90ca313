package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Close button of the Alipay QR screen: leaves the QR code and goes back to the screen that
 * started the payment; onDestroy stops the result polling.
 */
final class QrClickListener implements View.OnClickListener {
    final AlipayQRActivity activity;

    QrClickListener(AlipayQRActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Finishing is all it takes; no leave question is asked from this button.
        this.activity.finish();
    }
}
