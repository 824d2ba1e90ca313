package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Stays on the Alipay QR screen: closes only the leave question.
 */
final class CancelClickListener2 implements View.OnClickListener {
    final AlipayQRActivity activity;

    CancelClickListener2(AlipayQRActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.exitDialog.dismiss();
    }
}
