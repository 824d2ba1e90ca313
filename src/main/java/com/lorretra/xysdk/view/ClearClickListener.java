package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Clear button of the user name field; the name's text watcher then empties the password.
 */
final class ClearClickListener implements View.OnClickListener {
    final LoginDialog dialog;

    ClearClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only the name is cleared here; the password is emptied by the watcher.
        dialog.userNameInput.setText("");
    }
}
