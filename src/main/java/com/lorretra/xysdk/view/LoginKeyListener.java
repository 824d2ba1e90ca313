/*
 * Handles keys in the login inputs. Enter on key-down submits exactly like the login button and
 * consumes the key. Delete in account mode 2 or 0 empties the password and switches to mode 1.
 * Other keys pass through.
 */
package com.lorretra.xysdk.view;

import android.view.KeyEvent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

/**
 * 键盘事件监听器
 */
final class LoginKeyListener implements View.OnKeyListener {
    final LoginDialog dialog;

    LoginKeyListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Enter key-up falls through to the final return false.
        if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            DeviceInfoReporter.reportClick("login", "7", "");

            if (dialog.userNameInput.length() != 0 && dialog.passwordInput.length() != 0) {
                dialog.hintDialog.showDialog(1, 4, "正在登录中");
                new Thread(dialog.accountLoginRunnable).start();
                return true;
            }

            dialog.errorHintDialog = new HintDialog(dialog, "XYSDKHintDialog", true);
            dialog.errorHintDialog.showDialogTimeout(3, "用户名和密码不能为空", 1500L, new LoginKeyEmptyInputHintCallback(this));
            return true;
        }

        // A single delete wipes the whole password that was filled in from a remembered account.
        // Setting mode 1 makes the next successful login hash the newly typed password before
        // remembering it.
        if ((dialog.accountMode == 2 || dialog.accountMode == 0) && keyCode == KeyEvent.KEYCODE_DEL) {
            dialog.accountMode = 1;
            dialog.passwordInput.setText("");
            return true;
        }

        return false;
    }
}
