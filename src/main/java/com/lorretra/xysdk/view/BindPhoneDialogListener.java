package com.lorretra.xysdk.view;

import android.content.Intent;

/**
 * Runs after the "bind a phone first" hint: the exchange question closes and the bind-phone
 * screen opens, as from the account center.
 */
final class BindPhoneDialogListener extends HintCallback {
    final ExchangeDetailHandler handler;

    BindPhoneDialogListener(ExchangeDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
        // The exchange question is still open under the hint.
        this.handler.activity.dialog.dismiss();
        Intent intent = new Intent(this.handler.activity, BindPhoneActivity.class);
        // Opens the bind screen in the same mode as the account center does.
        intent.putExtra("action", "Account");
        // The points screen's tag gets a suffix: a parentTag of "X" becomes "X-points".
        intent.putExtra("parent", this.handler.activity.parentTag + "-points");
        // Starts from the exchange screen's activity, so that screen stays under the bind screen.
        this.handler.activity.startActivity(intent);
    }
}
