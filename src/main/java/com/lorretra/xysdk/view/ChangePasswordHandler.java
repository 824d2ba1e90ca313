/*
 * Shows the result of a password change on the main thread. what 0 saves the MD5 hash of the new
 * password for the current username and shows a success dialog. Any other code shows an error
 * dialog, and only -100, -4 and 404 get their own text. When skipOldPassword is set, the entry
 * stored under the username key is blanked both on success and on -4.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;

final class ChangePasswordHandler extends Handler {
	final ChangePassWordActivity activity;

	ChangePasswordHandler(ChangePassWordActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		activity.hintDialog.dismiss();
		String message1;
		int type;
		HintCallback callback;
		if (message.what == 0) {
			HintDialog dialog = new HintDialog(activity, "XYSDKHintDialog");
			String passwordHash = AppUtils.md5(activity.newPasswordEdit.getText().toString());
			XYSdkState.rememberAccount(XYSdkState.username, passwordHash);
			if (activity.skipOldPassword) {
				XYSdkState.userPreferencesEditor.putString(XYSdkState.username, "");
				// apply writes in the background here, while the -4 branch below uses commit,
				// which writes synchronously.
				XYSdkState.userPreferencesEditor.apply();
			}
			message1 = "\u5bc6\u7801\u4fee\u6539\u6210\u529f";
			type = 2;
			callback = new PasswordChangedCallback(this);
			dialog.showDialogTimeout(type, message1, 1500L, callback);
			return;
		}
		int what = message.what;
		message1 = "";
		switch (what) {
		case -100:
			message1 = "\u672a\u77e5\u9519\u8bef";
			break;
		case -4:
			if (activity.skipOldPassword) {
				XYSdkState.userPreferencesEditor.putString(XYSdkState.username, "");
				XYSdkState.userPreferencesEditor.commit();
			}
			message1 = "\u539f\u5bc6\u7801\u8f93\u5165\u9519\u8bef";
			break;
		case 404:
			message1 = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
			break;
		}
		type = 3;
		activity.timedHintDialog = new HintDialog(activity, "XYSDKHintDialog");
		// The error callback gets both this handler and the original message.
		callback = new PasswordErrorCallback(this, message);
		activity.timedHintDialog.showDialogTimeout(type, message1, 1500L, callback);
	}
}
