package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Leave button of user name registration: back to phone registration, as the back key does.
 */
final class UserRegisterExitClickListener implements View.OnClickListener {
    final UserRegisterDialog dialog;

    UserRegisterExitClickListener(UserRegisterDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Goes through the same dialog method as the back key, so both leave the same way.
     */
    @Override
    public final void onClick(View view) {
        dialog.navigateToPhoneRegister();
    }
}
