package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Confirms leaving the Alipay QR screen: closes the question, then the screen.
 */
final class OkClickListener implements View.OnClickListener {
    final AlipayQRActivity activity;

    OkClickListener(AlipayQRActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The question is dismissed before finish so its window does not outlive the screen.
        this.activity.exitDialog.dismiss();
        this.activity.finish();
    }
}
