package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Stays on the WeChat QR screen: closes only the leave question.
 */
final class DeleteCancelClickListener implements View.OnClickListener {
    final WeChatQRActivity activity;

    DeleteCancelClickListener(WeChatQRActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only the question closes; the QR screen stays open.
        this.activity.exitDialog.dismiss();
    }
}
