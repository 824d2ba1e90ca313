/*
 * Validates the change-password form when submit is tapped. Only when every check passes does it
 * show a submitting dialog and call ChangePassWordActivity.submitChange. The checks run in order
 * (fields filled, new and confirm equal, pattern), and the first failure shows its hint and
 * returns.
 */
package com.lorretra.xysdk.view;

import android.text.TextUtils;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

import java.util.regex.Pattern;

final class ChangePasswordSubmitListener implements View.OnClickListener {
    final ChangePassWordActivity activity;

    ChangePasswordSubmitListener(ChangePassWordActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // The click tag is parentSource plus "-changepassword"; String.valueOf turns a null
        // parentSource into "null".
        DeviceInfoReporter.reportClick(new StringBuilder(String.valueOf(this.activity.parentSource)).append("-changepassword").toString(), "20", "");
        // The old password is required only while skipOldPassword is false. With it false, all
        // three fields must be non-empty; with it true, only the new and confirm fields must be.
        if (!((TextUtils.isEmpty(this.activity.oldPasswordEdit.getText()) || TextUtils.isEmpty(this.activity.newPasswordEdit.getText()) || TextUtils.isEmpty(this.activity.confirmPasswordEdit.getText())) && !this.activity.skipOldPassword) && (!(TextUtils.isEmpty(this.activity.newPasswordEdit.getText()) || TextUtils.isEmpty(this.activity.confirmPasswordEdit.getText())) || !this.activity.skipOldPassword)) {
            if (this.activity.newPasswordEdit.getText().toString().equals(this.activity.confirmPasswordEdit.getText().toString())) {
                // Accepts 6 to 18 characters of letters, digits, underscore, slash or dot. For
                // example, "abc12" (5 characters) fails and "abc_123" passes.
                if (Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$").matcher(this.activity.newPasswordEdit.getText().toString()).matches()) {
                    this.activity.hintDialog.showDialog(1, 4, "正在提交中");
                    ChangePassWordActivity.submitChange(this.activity);
                    return;
                }
                ChangePassWordActivity.showErrorHint(this.activity, "密码必须由6~18位字母、数字组成");
                return;
            }
            ChangePassWordActivity.showErrorHint(this.activity, "新密码两次输入不一致");
            return;
        }
        ChangePassWordActivity.showErrorHint(this.activity, "请填写完整");
    }
}
