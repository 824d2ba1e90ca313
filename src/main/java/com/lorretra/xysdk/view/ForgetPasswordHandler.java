/*
 * Handles results of the verification code request for the forgot password screen: what 0 starts
 * the request, 153 reports that the SMS was sent, and every other value is shown as an error.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;

final class ForgetPasswordHandler extends Handler {
	final ForgetPassWordActivity activity;
	
	ForgetPasswordHandler(ForgetPassWordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg){
		if (msg.what == 0){
			ForgetPassWordActivity.requestVerifyCode(activity);
			return;
		}
		if (msg.what == 153){
			// On success, focus moves from the phone field to the code field and the resend
			// countdown starts.
			activity.loadingDialog.dismiss();
			activity.phoneEdit.clearFocus();
			activity.codeEdit.requestFocus();
			activity.successDialog = new HintDialog(activity, "XYSDKHintDialog");
			activity.successDialog.showDialogTimeout(2, "短信发送成功", 1500L, new SmsSentListener(this));
			activity.new ResendCountDown().start();
			return;
		}
		
		activity.loadingDialog.dismiss();
		// Codes not listed below leave the message empty.
		String info = "";
		switch (msg.what) {
		case -4:
			info = "此手机账户不存在";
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
		activity.errorDialog.showDialogTimeout(3, info, 1500L, new SmsRequestFailedListener(this));
	}
}
