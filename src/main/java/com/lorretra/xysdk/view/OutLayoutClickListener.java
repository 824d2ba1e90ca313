package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Leave button of phone registration: back to the login dialog, as the back key does.
 */
final class OutLayoutClickListener implements View.OnClickListener {
    final PhoneRegisterDialog dialog;

    OutLayoutClickListener(PhoneRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Shares returnToLogin with the back key, so a change here changes both ways out.
        dialog.returnToLogin();
    }
}
