/*
 * Validates the registration form when submit is clicked, then starts the network request. The
 * click is reported first, even when validation fails. An empty SMS code shows a timed hint. The
 * password is checked against the dialog's pattern only when the password row is visible. When
 * that row is hidden, the password passed on stays the empty string. On success the listener shows
 * the progress hint and runs PhoneRegisterSubmitRunnable on a new thread.
 */
package com.lorretra.xysdk.view;

import android.text.TextUtils;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class PhoneRegisterSubmitListener implements View.OnClickListener {
    final PhoneRegisterDialog dialog;

    PhoneRegisterSubmitListener(PhoneRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String password = "";
        DeviceInfoReporter.reportClick("register-phonenumber", "99", "");
        if (TextUtils.isEmpty(this.dialog.codeEdit.getText())) {
            this.dialog.tipDialog = new HintDialog(this.dialog, "XYSDKHintDialog");
            this.dialog.tipDialog.showDialogTimeout(3, "\u8bf7\u8f93\u5165\u624b\u673a\u9a8c\u8bc1\u7801", 1500L, new PhoneRegisterCodeEmptyDismissListener(this));
        }
        else {
            if (this.dialog.passwordLayout.getVisibility() == View.VISIBLE) {
                password = this.dialog.passwordEdit.getText().toString();
                this.dialog.passwordMatcher = this.dialog.passwordPattern.matcher(password);
                // The emptiness check and the pattern match must both pass, and the matcher is
                // kept on the dialog as dialog.passwordMatcher.
                if (TextUtils.isEmpty(this.dialog.passwordEdit.getText()) || !this.dialog.passwordMatcher.matches()) {
                    this.dialog.tipDialog = new HintDialog(this.dialog, "XYSDKHintDialog");
                    this.dialog.tipDialog.showDialogTimeout(3, "\u5bc6\u7801\u5fc5\u987b\u75316~18\u4f4d\u5b57\u6bcd\u3001\u6570\u5b57\u7ec4\u6210", 1500L, new PhoneRegisterPasswordInvalidDismissListener(this));
                    return;
                }
            }
            this.dialog.hintDialog.showDialog(1, 4, "\u6b63\u5728\u63d0\u4ea4\u4e2d");
            // The validated password is passed in so the runnable does not read the field for it.
            new Thread(new PhoneRegisterSubmitRunnable(this, password)).start();
        }
    }
}
