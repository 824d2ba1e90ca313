package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Quick-play (trial) button of the login dialog ("xysdk_demo_register_btn"): asks the server for a
 * trial account; the dialog's handler then logs it in.
 */
final class QuickPlayClickListener implements View.OnClickListener {
    final LoginDialog dialog;

    QuickPlayClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.hintDialog.showDialog(1, 4, "正在登录中");
        // The account request runs off the UI thread; the hint is shown first so it covers the
        // wait.
        new Thread(dialog.genAccountRunnable).start();
    }
}
