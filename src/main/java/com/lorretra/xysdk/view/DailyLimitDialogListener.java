package com.lorretra.xysdk.view;

/**
 * Runs after the "daily exchange limit reached" hint: the exchange question closes.
 */
final class DailyLimitDialogListener extends HintCallback {
    /**
     * Kept to reach the activity, which owns the exchange question that is still open.
     */
    final ExchangeDetailHandler handler;

    DailyLimitDialogListener(ExchangeDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
        // The exchange question is still open under the hint.
        this.handler.activity.dialog.dismiss();
    }
}
