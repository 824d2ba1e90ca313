/*
 * Handles the login button. It reports the click, then checks that both the user name and password
 * fields hold text. If so, it shows the progress hint and runs the dialog's account-login runnable
 * on a new thread; if not, it shows an error hint for 1.5 seconds.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

/**
 * 登录按钮点击监听器
 */
final class LoginClickListener implements View.OnClickListener {
    final LoginDialog dialog;

    LoginClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        DeviceInfoReporter.reportClick("login", "7", "");

        if (dialog.userNameInput.length() != 0 && dialog.passwordInput.length() != 0) {
            dialog.hintDialog.showDialog(1, 4, "正在登录中");
            // Each valid click starts its own thread, so repeated clicks can start several logins.
            new Thread(dialog.accountLoginRunnable).start();
        } else {
            dialog.errorHintDialog = new HintDialog(dialog, "XYSDKHintDialog", true);
            dialog.errorHintDialog.showDialogTimeout(3, "用户名和密码不能为空", 1500L, new LoginEmptyInputHintCallback(this));
        }
    }
}
