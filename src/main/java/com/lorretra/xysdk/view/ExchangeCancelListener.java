package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Cancel of the exchange question: closes it without exchanging.
 */
final class ExchangeCancelListener implements View.OnClickListener {
    final ExchangeDetailActivity activity;

    ExchangeCancelListener(ExchangeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only the question closes; no exchange request is made here.
        this.activity.dialog.dismiss();
    }
}
