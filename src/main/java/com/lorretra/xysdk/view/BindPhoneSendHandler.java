/*
 * Drives the SMS-code step of phone binding on the main thread. what 0 goes on to request the
 * code, 98 opens the confirm dialog, and 153 reports the code as sent and starts the resend timer.
 * Every other code closes the progress hint and shows a timed error dialog.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;

final class BindPhoneSendHandler extends Handler {
	final BindPhoneActivity activity;

	BindPhoneSendHandler(BindPhoneActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		if (message.what == 0) {
			// 0 and 98 leave the progress hint open, because the flow continues from here.
			BindPhoneActivity.requestVerifyCode(activity);
			return;
		} else {
			if (message.what == 98) {
				BindPhoneActivity.showEnsureDialog(activity);
				return;
			}
			if (message.what == 153) {
				activity.hintDialog.dismiss();
				activity.phoneEdit.clearFocus();
				activity.codeEdit.requestFocus();
				activity.tipDialog = new HintDialog(activity, "XYSDKHintDialog");
				String message1 = "\u77ed\u4fe1\u53d1\u9001\u6210\u529f";
				int type = 2;
				activity.tipDialog.showDialogTimeout(type, message1, 1500L, new SmsSentCallback(this));
				// A new inner-class timer is created and started for each successful send,
				// replacing the activity's reference.
				activity.resendTimer = activity.new ResendTimer();
				activity.resendTimer.start();
				return;
			}
			activity.hintDialog.dismiss();
			int what = message.what;
			String message1 = "";
			// Codes not listed here keep the empty text, but the dialog still shows.
			switch (what) {
			case -100:
				message1 = "\u672a\u77e5\u9519\u8bef";
				break;
			case -7:
				message1 = "\u77ed\u4fe1\u53d1\u9001\u9891\u7e41\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5";
				break;
			case -5:
				message1 = "\u767b\u5f55\u6b21\u6570\u8fc7\u591a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5";
				break;
			case -4:
				message1 = "\u6b64\u53f7\u7801\u5df2\u88ab\u7ed1\u5b9a";
				break;
			case 404:
				message1 = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
				break;
			}
			int type = 3;
			activity.errorDialog = new HintDialog(activity, "XYSDKHintDialog");
			activity.errorDialog.showDialogTimeout(type, message1, 1500L, new SendCodeErrorCallback(this));
		}
	}
}
