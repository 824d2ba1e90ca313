/*
 * Handles the password reset result and always dismisses the loading dialog first. On what 0 it
 * remembers the account with the MD5 of the new password and shows a success hint; any other value
 * shows an error hint.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;

final class ModifyPasswordHandler extends Handler {
	final ForgetPassWordActivity activity;
	
	ModifyPasswordHandler(ForgetPassWordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg){
		activity.loadingDialog.dismiss();
		if (msg.what == 0){
			// The MD5 is taken from the field's current text, so the field must still hold the
			// submitted password.
			XYSdkState.rememberAccount(activity.account, AppUtils.md5(activity.passwordEdit.getText().toString()));
			activity.successDialog = new HintDialog(activity, "XYSDKHintDialog");
			activity.successDialog.showDialogTimeout(2, "修改成功", 1500L, new ModifyPasswordSuccessListener(this));
			return;
		}
		
		String info = "";
		// Codes not listed below show an empty message.
		switch (msg.what) {
		case -8:
			info = "短信验证错误";
			break;
		case -3:
			info = "注册失败";
			break;
		case -100:
			info = "未知错误";
			break;
		case 404:
        	info = "网络连接失败";
        	break;
		default:
			break;
		}
		
		activity.errorDialog = new HintDialog(activity, "XYSDKHintDialog");
		activity.errorDialog.showDialogTimeout(3, info, 1500L, new ModifyPasswordFailureListener(this));
		
	}
}
