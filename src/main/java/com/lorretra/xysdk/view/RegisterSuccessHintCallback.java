package com.lorretra.xysdk.view;

import android.content.Intent;

/**
 * Runs after the registration success hint: opens the login dialog, which logs the new account in
 * automatically, and closes the registration screen.
 */
final class RegisterSuccessHintCallback extends HintCallback {
    final RegisterResultHandler handler;

    RegisterSuccessHintCallback(RegisterResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
        Intent intent = new Intent(handler.dialog, LoginDialog.class);
        // The parent tag marks this login as following a user name registration.
        intent.putExtra("parent", "register-username");
        handler.dialog.startActivity(intent);
        // Finished after the start, so back from the login dialog skips the registration screen.
        handler.dialog.finish();
    }
}
