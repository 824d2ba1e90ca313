/*
 * Turns the codes posted to XYSDK.handler into listener callbacks and state changes. It first
 * dismisses the init hint dialog on every code. Codes 1, 2 and 5 report the init result from
 * InitRequestTask. Code 3 clears the third-party login state and the saved last username, then
 * reports a logout using msg.obj as text.
 */
package com.lorretra.xysdk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;

// 初始化结果处理
final class InitResultHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		if (XYSDK.hintDialog != null) {
			XYSDK.hintDialog.dismiss();
		}
		switch (msg.what) {
		case 1: // 初始化成功
			// Access granted.
			XYSdkState.sdkInitialized = true;
			// If initListener is null, the NullPointerException skips ApiClient.onInitFinished.
			// Only a debug line is logged, and reportLogin("1") still runs.
			try {
				XYSdkState.initListener.onSDKInitFinished(200, "SDK初始化成功");
				// 初始化成功后调用
				ApiClient.onInitFinished();
			} catch (NullPointerException e) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: NullPointerException");

			}
			DeviceInfoReporter.reportLogin("1");
			break;
		case 2: // 初始化失败，appid与appsecret不正确
			// Sign field error.
			XYSdkState.initListener.onSDKInitFinished(201, "SDK初始化失败，请检查appid和appsecret是否正确");
			break;
		case 3: // 踢号
			XYSdkState.thirdPartyToken = "";
			XYSdkState.thirdPartyOpenId = "";
			// Switches the login back to a plain account. Clearing "last_login_username" makes
			// checkMarketLogin return true again.
			XYSdkState.currentLoginType = "account";

			XYSdkState.newAccountFlag = "0";
			XYSdkState.putPreference("last_login_username", "");
			// msg.obj must be set for code 3, since toString is called on it.
			XYSdkState.notifyLogout(msg.obj.toString());

			DeviceInfoReporter.reportLogin("5");
			break;
		case 5: // 网络错误
			XYSdkState.initListener.onSDKInitFinished(201, "SDK初始化失败，请检查网络");
			break;
		default:
			break;
		}
	}
}
