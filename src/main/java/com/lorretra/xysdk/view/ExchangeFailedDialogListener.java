package com.lorretra.xysdk.view;

/**
 * Runs after the "exchange failed, contact support" hint: the exchange question closes.
 */
final class ExchangeFailedDialogListener extends HintCallback {
    /**
     * Kept to reach the activity that owns the still-open exchange question.
     */
    final ExchangeDetailHandler handler;

    ExchangeFailedDialogListener(ExchangeDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
        // The exchange question is still open under the hint.
        this.handler.activity.dialog.dismiss();
    }
}
