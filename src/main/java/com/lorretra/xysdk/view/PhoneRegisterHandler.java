/*
 * Handles messages for the SMS step of a phone-registration dialog. Message 0 runs the dialog's
 * SMS runnable on a new thread, and 98 opens a confirmation dialog. Message 153, posted by
 * PhoneRegisterSmsCodeRunnable on success, closes the progress hint, shows a timed hint, marks the
 * code as sent, refreshes the next button and starts a resend timer. Every other code closes the
 * progress hint and shows a timed error hint whose text is chosen by the code.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;

final class PhoneRegisterHandler extends Handler {
    final PhoneRegisterDialog dialog;

    PhoneRegisterHandler(PhoneRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 0) {
            new Thread(this.dialog.sendSmsRunnable).start();
        }
        else if (message.what == 98) {
            PhoneRegisterDialog.showEnsureDialog(this.dialog);
        }
        else {
            if (message.what == 153) {
                
                this.dialog.hintDialog.dismiss();
                this.dialog.successDialog = new HintDialog(this.dialog, "XYSDKHintDialog");
                this.dialog.successDialog.showDialogTimeout(2, "\u77ed\u4fe1\u53d1\u9001\u6210\u529f", 1500L, new PhoneRegisterSuccessDismissListener(this));
                PhoneRegisterDialog.markSmsCodeSent(this.dialog);
                this.dialog.refreshNextButton();
                // A new ResendTimer is created on each successful send. It is an inner instance
                // bound to this dialog.
                this.dialog.resendTimer = this.dialog.new ResendTimer();
                this.dialog.resendTimer.start();
                return;
            }
            // The progress hint is dismissed for every failure code, including codes not listed
            // below.
            this.dialog.hintDialog.dismiss();
            // Codes not matched below leave eStr empty, so the error hint shows no text.
            String eStr = "";
            switch(message.what) {
                case -100:
                    eStr = "\u672a\u77e5\u9519\u8bef";
                    break;
                case -7:
                    eStr = "\u77ed\u4fe1\u53d1\u9001\u9891\u7e41\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5";
                    break;
                case -4:
                    eStr = "\u8f93\u5165\u7684\u624b\u673a\u53f7\u5df2\u6ce8\u518c";
                    break;
                case 404:
                    eStr = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
            }
            this.dialog.tipDialog = new HintDialog(this.dialog, "XYSDKHintDialog");
            this.dialog.tipDialog.showDialogTimeout(3, eStr, 1500L, new PhoneRegisterErrorDismissListener(this));
        }
    }
}
