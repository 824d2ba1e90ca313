package com.lorretra.xysdk.view;

/**
 * Runs after the "exchange failed, try again" hint: the exchange question closes.
 */
final class ExchangeRetryDialogListener extends HintCallback {
    /**
     * There is no retry step here; the user starts a new exchange by hand.
     */
    final ExchangeDetailHandler handler;

    ExchangeRetryDialogListener(ExchangeDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
        // The exchange question is still open under the hint.
        this.handler.activity.dialog.dismiss();
    }
}
