package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Leave button of phone binding: goes back as the back key does.
 */
final class BindPhoneRegisterOutClick implements View.OnClickListener {
    final BindPhoneActivity activity;

    BindPhoneRegisterOutClick(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Same call as the back key, so button and key leave the screen alike.
        activity.goBack();
    }
}
