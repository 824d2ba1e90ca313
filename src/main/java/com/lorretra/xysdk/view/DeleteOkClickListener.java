package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Confirms leaving the WeChat QR screen: closes the question, then the screen.
 */
final class DeleteOkClickListener implements View.OnClickListener {
    final WeChatQRActivity activity;

    DeleteOkClickListener(WeChatQRActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Dismissed first, so the dialog is not left attached to a finishing activity.
        this.activity.exitDialog.dismiss();
        this.activity.finish();
    }
}
