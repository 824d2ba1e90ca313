/*
 * Handles the register button. It reports the click, opens PhoneRegisterDialog with parent set to
 * login, and finishes the login dialog.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

/**
 * 注册按钮监听器
 */
final class RegisterClickListener implements View.OnClickListener {
    final LoginDialog dialog;

    RegisterClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        DeviceInfoReporter.reportClick("", "8", "");
        Intent intent = new Intent(dialog, PhoneRegisterDialog.class);
        intent.putExtra("parent", "login");
        dialog.startActivity(intent);
        dialog.finish();
    }
}
