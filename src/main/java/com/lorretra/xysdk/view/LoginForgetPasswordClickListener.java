/*
 * Handles the forget-password link. It reports the click, opens ForgetPassWordActivity with parent
 * set to login, and finishes the login dialog so it is no longer on the back stack.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

/**
 * 忘记密码按钮监听器
 */
final class LoginForgetPasswordClickListener implements View.OnClickListener {
    final LoginDialog dialog;

    LoginForgetPasswordClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        DeviceInfoReporter.reportClick("login", "16", "");
        Intent intent = new Intent(dialog, ForgetPassWordActivity.class);
        intent.putExtra("parent", "login");
        dialog.startActivity(intent);
        dialog.finish();
    }
}
