package com.lorretra.xysdk.view;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.ResourceIds;

/**
 * Runs after a failed login hint. When the failed login was the automatic one, the dialog has no
 * views yet: auto login is turned off and the login form is shown, so the user can log in by hand.
 */
final class LoginFailureHintCallback extends HintCallback {
    final LoginResultHandler handler;

    LoginFailureHintCallback(LoginResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
        // A null name field means the dialog's views were never built, which happens on the auto
        // login path.
        if (handler.dialog.userNameInput == null) {
            // Auto login is turned off first, so a later LoginTask reads the typed fields instead
            // of the saved account.
            XYSdkState.disableAutoLogin();
            handler.dialog.setContentView(ResourceIds.getResourceId(handler.dialog.getApplicationContext(), "layout", "xysdk_login_dialog_a"));
            handler.dialog.initViews();
        }
    }
}
