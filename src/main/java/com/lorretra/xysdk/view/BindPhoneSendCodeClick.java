/*
 * Handles the send-code button. It stores the typed phone number on the activity and shows a timed
 * error dialog if AppUtils rejects its format; otherwise it shows a progress hint and starts the
 * account check.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.tools.AppUtils;

final class BindPhoneSendCodeClick implements View.OnClickListener {
	final BindPhoneActivity activity;

	BindPhoneSendCodeClick(BindPhoneActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		// phoneNumber is stored before validation, so it holds the typed text even when the check
		// fails.
		activity.phoneNumber = activity.phoneEdit.getText().toString();
		if (!AppUtils.isPhoneNumber(activity.phoneNumber)) {
			activity.errorDialog = new HintDialog(activity, "XYSDKHintDialog");
			String tip = "\u624b\u673a\u53f7\u683c\u5f0f\u8f93\u5165\u9519\u8bef";
			int type = 3;
			HintCallback callback = new PhoneFormatErrorCallback(this);
			activity.errorDialog.showDialogTimeout(type, tip, 1500L, callback);
			return;
		}
		activity.hintDialog.showDialog(1, 4, "\u6b63\u5728\u63d0\u4ea4\u4e2d");
		BindPhoneActivity.checkAccount(activity);
	}
}
