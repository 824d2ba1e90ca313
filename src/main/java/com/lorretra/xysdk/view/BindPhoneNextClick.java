/*
 * Handles the next button on the bind-phone screen. It logs the click and rejects an empty SMS
 * code with a timed error dialog. Otherwise it shows a progress hint and starts either the
 * bind-and-login flow, when action is "login", or the plain bind request.
 */
package com.lorretra.xysdk.view;

import android.text.TextUtils;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class BindPhoneNextClick implements View.OnClickListener {
	final BindPhoneActivity activity;

	BindPhoneNextClick(BindPhoneActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		String source = new StringBuilder(String.valueOf(activity.parentSource)).append("-bindingphone").toString();
		String page = "11";
		DeviceInfoReporter.reportClick(source, page, "");
		if (TextUtils.isEmpty(activity.codeEdit.getText())) {
			activity.errorDialog = new HintDialog(activity, "XYSDKHintDialog");
			String tip = "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a";
			int type = 3;
			HintCallback callback = new EmptyCodeCallback(this);
			activity.errorDialog.showDialogTimeout(type, tip, 1500L, callback);
			return;
		}
		if (activity.action.equals("login")) {
			activity.hintDialog.showDialog(1, 4, "\u6b63\u5728\u767b\u5f55\u4e2d");
			BindPhoneActivity.startBindLogin(activity);
			return;
		}
		activity.hintDialog.showDialog(1, 4, "\u6b63\u5728\u63d0\u4ea4\u4e2d");
		String password = "";
		// The password is sent only when its row is visible; otherwise requestBind gets an empty
		// string.
		if (activity.pwdLayout.getVisibility() == View.VISIBLE) {
			password = activity.passwordEdit.getText().toString().trim();
		}
		BindPhoneActivity.requestBind(activity, password);
	}
}
