package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Quick-play (trial) button of the login dialog ("xysdk_demo_register_btn"): asks the server for a
 * trial account; the dialog's handler then logs it in.
 */
final class WeChatLoginClickListener implements View.OnClickListener {
    final LoginDialog dialog;

    WeChatLoginClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.hintDialog.showDialog(1, 4, "正在登录中");
        new Thread(dialog.retryRunnable).start();
    }
}
