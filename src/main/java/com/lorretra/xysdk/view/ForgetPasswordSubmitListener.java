/*
 * Validates the forgot password form on submit. When the form passes, it shows a loading dialog
 * and asks the activity to reset the password; otherwise it shows a timed error hint.
 */
package com.lorretra.xysdk.view;

import android.text.TextUtils;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class ForgetPasswordSubmitListener implements View.OnClickListener {
	final ForgetPassWordActivity activity;
	
	ForgetPasswordSubmitListener(ForgetPassWordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// The click is reported before validation, so failed attempts are counted too.
		DeviceInfoReporter.reportClick(activity.parent + "-forgetpassword", "20", "");
		if (TextUtils.isEmpty(activity.codeEdit.getText())) {
			activity.errorDialog = new HintDialog(activity, "XYSDKHintDialog");
			activity.errorDialog.showDialogTimeout(3, "请输入手机验证码", 1500L, new EmptyCodeListener(this));
		} else {
			// The matcher is stored on the activity; an empty password fails even if the pattern
			// would accept it.
			activity.passwordMatcher = activity.passwordPattern.matcher(activity.passwordEdit.getText().toString());
			if (!TextUtils.isEmpty(activity.passwordEdit.getText()) && activity.passwordMatcher.matches()) {
				activity.loadingDialog.showDialog(1, 4, "正在提交中");
				ForgetPassWordActivity.resetPassword(activity);
				return;
			}
			
			activity.errorDialog = new HintDialog(activity, "XYSDKHintDialog");
			activity.errorDialog.showDialogTimeout(3, "密码必须由6~18位字母、数字组成", 1500L, new InvalidPasswordListener(this));
		}
	}
}
