package com.lorretra.xysdk.view;

import com.lorretra.xysdk.core.ApiClient;

/**
 * Runs after the "exchanged" hint: the exchange question closes, the input is cleared and the
 * points are fetched again (the handler has marked them stale), so the screen shows the new total.
 */
final class ExchangeSuccessDialogListener extends HintCallback {
    final ExchangeDetailHandler handler;

    ExchangeSuccessDialogListener(ExchangeDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
        // The exchange question is still open under the hint.
        this.handler.activity.dialog.dismiss();
        // Cleared so the same amount is not left ready to be sent a second time.
        this.handler.activity.xycoinInput.setText("");
        // The reply goes to the activity's handler, not to this listener.
        ApiClient.requestUserInfo(this.handler.activity.handler);
    }
}
