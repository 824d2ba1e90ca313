/*
 * Checks the phone number typed on the forgot password screen and either shows a timed format
 * error or shows loading and starts the account check.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.tools.AppUtils;

final class PhoneClickListener implements View.OnClickListener {
	final ForgetPassWordActivity activity;

	PhoneClickListener(ForgetPassWordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Stored before validation, so activity.account holds the typed text even when it is
		// rejected.
		activity.account = activity.phoneEdit.getText().toString();
		if (!AppUtils.isPhoneNumber(activity.account)) {
			activity.errorDialog = new HintDialog(activity, "XYSDKHintDialog");
			activity.errorDialog.showDialogTimeout(3, "手机号格式输入错误", 1500L, new PhoneNumberErrorListener(this));
		} else {
			activity.loadingDialog.showDialog(1, 4, "正在提交中");
	    	ForgetPassWordActivity.checkAccount(activity);
		}
	}
}
