/*
 * Handles register results on the dialog's thread: it closes the progress dialog, then shows a
 * timed hint whose callback decides what follows. On success it also saves the account and turns
 * on auto login before showing the success hint.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;

final class RegisterResultHandler extends Handler {

    RegisterResultHandler(UserRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Runs first for every code, so the progress dialog opened before submission is always
        // closed.
        dialog.hintDialog.dismiss();
        switch (msg.what) {
        case 0:
            // The password is read again from the edit text and hashed, which matches the sent
            // hash only if the field has not changed since submission.
            XYSdkState.rememberAccount(dialog.usernameEdit.getText().toString(), AppUtils.md5(dialog.passwordEdit.getText().toString()));
            XYSdkState.userPreferencesEditor.putString("IsAutoLogin", "1");
            XYSdkState.setAutoLoginType(0);
            dialog.noticeHintDialog = new HintDialog(dialog, "XYSDKHintDialog");
            // Type 2 is the success hint, shown for 1500 ms; RegisterSuccessHintCallback takes
            // over when it closes.
            dialog.noticeHintDialog.showDialogTimeout(2, "\u6CE8\u518C\u6210\u529F", 1500L, new RegisterSuccessHintCallback(this));
            return;

        case 404:
            dialog.nameHintDialog = new HintDialog(dialog, "XYSDKHintDialog");
            dialog.nameHintDialog.showDialogTimeout(3, "\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25", 1500L, new RegisterErrorHintCallback(this));
            return;

        case -4:
            dialog.nameHintDialog = new HintDialog(dialog, "XYSDKHintDialog");
            dialog.nameHintDialog.showDialogTimeout(3, "\u7528\u6237\u540D\u5DF2\u5B58\u5728", 1500L, new RegisterErrorHintCallback(this));
            return;

        case -100: 
            dialog.nameHintDialog = new HintDialog(dialog, "XYSDKHintDialog");
            dialog.nameHintDialog.showDialogTimeout(3, "\u672A\u77E5\u9519\u8BEF", 1500L, new RegisterErrorHintCallback(this));
            return;

        case -3:
            dialog.nameHintDialog = new HintDialog(dialog, "XYSDKHintDialog");
            dialog.nameHintDialog.showDialogTimeout(3, "\u672A\u77E5\u9519\u8BEF\uFF0C\u8BF7\u7A0D\u540E\u518D\u8BD5\u6216\u8054\u7CFB\u5BA2\u670D", 1500L, new RegisterErrorHintCallback(this));
            return;
        }
        // Every code RegisterRequestTask sends has a case above; any other value falls through
        // here and shows an error hint with empty text.
        dialog.nameHintDialog = new HintDialog(dialog, "XYSDKHintDialog");
        dialog.nameHintDialog.showDialogTimeout(3, "", 1500L, new RegisterErrorHintCallback(this));
    }

    final UserRegisterDialog dialog;
}
