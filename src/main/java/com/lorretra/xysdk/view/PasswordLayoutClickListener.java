package com.lorretra.xysdk.view;

import android.view.View;

/**
 * A tap anywhere on the password row puts the cursor in the password field.
 */
final class PasswordLayoutClickListener implements View.OnClickListener {
    final LoginDialog dialog;

    PasswordLayoutClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Makes the whole row a tap target for the password field.
        dialog.passwordInput.requestFocus();
    }
}
