package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Agreement checkbox of phone registration: restyles the box and enables the next button only when it is checked and an SMS code was sent.
 */
final class AutoAgreeClickListener implements View.OnClickListener {
    final PhoneRegisterDialog dialog;

    AutoAgreeClickListener(PhoneRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The checkbox state is read inside refreshNextButton, which also needs an SMS code to
        // have been sent.
        dialog.refreshNextButton();
    }
}
