/*
 * Turns each result code of the SMS-code request into either a countdown with a timed success
 * dialog or a timed error dialog. SendPhoneCodeTask posts 1001 when the code went to the bound
 * phone, 1002 for the new phone, and -4 or 404 on failure. Code 0 takes the same path as 1001 but
 * with its own callback.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;

final class ChangePhoneSmsHandler extends Handler {
    final ChangePhoneActivity activity;

    ChangePhoneSmsHandler(ChangePhoneActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        // The progress hint is dismissed first for every code, so it is gone before any follow-up
        // dialog appears.
        this.activity.hintDialog.dismiss();
        if (message.what == 0) {
            this.activity.new CodeCountdownTimer(1).start();
            this.activity.progressDialog = new HintDialog(this.activity, "XYSDKHintDialog");
            this.activity.progressDialog.showDialogTimeout(2, "短信发送成功", 1500, new SmsSentCallback(this));
        } else if (message.what == 1001) {
            this.activity.new CodeCountdownTimer(1).start();
            this.activity.progressDialog = new HintDialog(this.activity, "XYSDKHintDialog");
            this.activity.progressDialog.showDialogTimeout(2, "短信发送成功", 1500, new OldPhoneSmsSentCallback(this));
        } else if (message.what == 1002) {
            // For the new phone, focus moves from the number field to its code field, and
            // countdown 2 starts instead of countdown 1.
            this.activity.newPhoneEdit.clearFocus();
            this.activity.newPhoneCodeEdit.requestFocus();
            this.activity.new CodeCountdownTimer(2).start();
            this.activity.progressDialog = new HintDialog(this.activity, "XYSDKHintDialog");
            this.activity.progressDialog.showDialogTimeout(2, "短信发送成功", 1500, new NewPhoneSmsSentCallback(this));
        } else {
            String str;
            switch (message.what) {
                case -4:
                    str = "短信发送失败";
                    break;
                case 404:
                    str = "网络连接失败";
                    break;
                // Any other code gets an error dialog with empty text.
                default:
                    str = "";
                    break;
            }
            this.activity.errorDialog = new HintDialog(this.activity, "XYSDKHintDialog");
            this.activity.errorDialog.showDialogTimeout(3, str, 1500, new SmsFailedCallback(this));
        }
    }
}
