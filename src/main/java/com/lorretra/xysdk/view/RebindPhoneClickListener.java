/*
 * Validates the rebind form on submit in a fixed order: old phone code, then new phone number,
 * then new phone code. It stops at the first bad field with a toast and a timed error dialog. Only
 * when all three pass does it show the submitting dialog and call
 * ChangePhoneActivity.submitRebind.
 */
package com.lorretra.xysdk.view;

import android.view.View;
import android.widget.Toast;

import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class RebindPhoneClickListener implements View.OnClickListener {
    final ChangePhoneActivity activity;

    RebindPhoneClickListener(ChangePhoneActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // The click is reported as parentName plus "-rebindingphone" with value "12", before any
        // validation, so rejected submits are reported too.
        DeviceInfoReporter.reportClick(new StringBuilder(String.valueOf(this.activity.parentName)).append("-rebindingphone").toString(), "12", "");
        String trim = this.activity.oldPhoneCodeEdit.getText().toString().trim();
        // A code must be exactly 6 characters after trimming; for example, " 12345 " trims to 5
        // characters and is rejected.
        if (trim.equals("") || trim.length() != 6) {
            Toast.makeText(this.activity, "请确认原手机验证码", Toast.LENGTH_SHORT).show();
            this.activity.errorDialog = new HintDialog(this.activity, "XYSDKHintDialog");
            this.activity.errorDialog.showDialogTimeout(3, "请确认原手机验证码", 1500, new OldCodeInvalidCallback(this));
            return;
        }
        trim = this.activity.newPhoneEdit.getText().toString().trim();
        // The new number must be 11 characters long and must also pass AppUtils.isPhoneNumber.
        if (trim.equals("") || trim.length() != 11 || !AppUtils.isPhoneNumber(trim)) {
            Toast.makeText(this.activity, "请确认新手机号", Toast.LENGTH_SHORT).show();
            this.activity.errorDialog = new HintDialog(this.activity, "XYSDKHintDialog");
            this.activity.errorDialog.showDialogTimeout(3, "请确认新手机号", 1500, new NewPhoneInvalidCallback(this));
            return;
        }
        trim = this.activity.newPhoneCodeEdit.getText().toString().trim();
        if (trim.equals("") || trim.length() != 6) {
            Toast.makeText(this.activity, "请确认新手机验证码", Toast.LENGTH_SHORT).show();
            this.activity.errorDialog = new HintDialog(this.activity, "XYSDKHintDialog");
            this.activity.errorDialog.showDialogTimeout(3, "请确认新手机验证码", 1500, new NewCodeInvalidCallback(this));
            return;
        }
        // Reached only when all three fields are valid.
        this.activity.hintDialog.showDialog(1, 4, "正在提交中");
        ChangePhoneActivity.submitRebind(this.activity);
    }
}
