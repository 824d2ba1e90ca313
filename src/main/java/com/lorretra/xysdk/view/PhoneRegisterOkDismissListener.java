package com.lorretra.xysdk.view;

import android.content.Intent;

/**
 * Runs after the phone registration success hint: opens the login dialog, which logs the new
 * account in automatically, and closes the registration screen.
 */
final class PhoneRegisterOkDismissListener extends HintCallback {
    final PhoneRegisterResultHandler handler;

    PhoneRegisterOkDismissListener(PhoneRegisterResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
        Intent intent = new Intent(handler.dialog, LoginDialog.class);
        // The login dialog sees "register-phonenumber" as its caller.
        intent.putExtra("parent", "register-phonenumber");
        handler.dialog.startActivity(intent);
        // Finished after the start, so back from the login dialog does not return to registration.
        handler.dialog.finish();
    }
}
