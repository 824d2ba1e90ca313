/*
 * Handles the request-code button for the new number. It stores the trimmed number and type "4" on
 * the activity. A malformed number, or one equal to the bound number, gets a timed error dialog;
 * otherwise it calls ChangePhoneActivity.requestSmsCode.
 */
package com.lorretra.xysdk.view;

import android.view.View;
import android.widget.Toast;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;

final class NewPhoneClickListener implements View.OnClickListener {
    final ChangePhoneActivity activity;

    NewPhoneClickListener(ChangePhoneActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // Both fields are set before validation because SendPhoneCodeTask reads them. Type "4" is
        // not "3", so a successful send comes back to the SMS handler as 1002.
        this.activity.pendingPhone = this.activity.newPhoneEdit.getText().toString().trim();
        this.activity.pendingSmsType = "4";
        if (this.activity.pendingPhone.equals("") || !AppUtils.isPhoneNumber(this.activity.pendingPhone)) {
            this.activity.errorDialog = new HintDialog(this.activity, "XYSDKHintDialog");
            this.activity.errorDialog.showDialogTimeout(3, "手机号格式输入错误", 1500, new PhoneFormatErrorCallback(this));
        } else if (this.activity.pendingPhone.equals(XYSdkState.phoneNumber)) {
            Toast.makeText(this.activity, "与原号码相同，请重新输入", Toast.LENGTH_SHORT).show();
            this.activity.errorDialog = new HintDialog(this.activity, "XYSDKHintDialog");
            this.activity.errorDialog.showDialogTimeout(3, "与原号码相同，请重新输入", 1500, new SamePhoneCallback(this));
        } else {
            ChangePhoneActivity.requestSmsCode(this.activity);
        }
    }
}
