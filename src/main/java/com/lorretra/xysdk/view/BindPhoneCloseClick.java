package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Close button of phone binding (shown once binding is done): goes back as the back key does.
 */
final class BindPhoneCloseClick implements View.OnClickListener {
    final BindPhoneActivity activity;

    BindPhoneCloseClick(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Uses the same path as the back key, so both leave the screen in the same way.
        activity.goBack();
    }
}
