/*
 * Handles the button that requests an SMS code, and does nothing unless the agreement box is
 * checked. It stores the typed phone number on the dialog and validates it, showing a timed error
 * hint if the format is invalid. On a valid number it shows the progress hint and runs
 * CheckAccountTask on a background thread.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.tools.AppUtils;

final class PhoneRegisterSendSmsClickListener implements View.OnClickListener {
    final PhoneRegisterDialog dialog;

    PhoneRegisterSendSmsClickListener(PhoneRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog.autoAgreeBox.isChecked()) {
            // The number is stored on the dialog because later tasks and handlers read
            // dialog.phoneNumber rather than the text field.
            this.dialog.phoneNumber = this.dialog.phoneEdit.getText().toString();
            if (!AppUtils.isPhoneNumber(this.dialog.phoneNumber)) {
                this.dialog.tipDialog = new HintDialog(this.dialog, "XYSDKHintDialog");
                this.dialog.tipDialog.showDialogTimeout(3, "\u624b\u673a\u53f7\u683c\u5f0f\u8f93\u5165\u9519\u8bef", 1500L, new PhoneFormatDismissListener(this));
                return;
            }
            this.dialog.hintDialog.showDialog(1, 4, "\u6b63\u5728\u63d0\u4ea4\u4e2d");
            new Thread(new CheckAccountTask(this)).start();
        }
    }
}
