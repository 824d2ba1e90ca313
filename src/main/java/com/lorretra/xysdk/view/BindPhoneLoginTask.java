/*
 * Performs the third-party login that finishes a phone binding, posting the stored token and
 * openid with the entered phone number, SMS code and hashed password to the account endpoint. The
 * outcome reaches the activity's bindHandler as a what code: 11 with the raw response on success,
 * -5 and -4 passed through from rc, -100 for any other nonzero rc, and 404 for an empty reply or
 * any exception. The raw reply is stored on the activity before it is parsed.
 */
package com.lorretra.xysdk.view;

import android.os.Message;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.NetworkHelper;
import com.lorretra.xysdk.tools.Param;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class BindPhoneLoginTask implements Runnable {
	final BindPhoneActivity activity;

	BindPhoneLoginTask(BindPhoneActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		Message message = activity.sendCodeHandler.obtainMessage();
		try {
			List<Param> params = new ArrayList<Param>();
			params.add(new NameValuePair("accesstoken", XYSdkState.thirdPartyToken));
			params.add(new NameValuePair("action", "thirdpartylogin"));
			params.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
			params.add(new NameValuePair("channel", XYSdkState.channel));
			params.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
			params.add(new NameValuePair("openid", XYSdkState.thirdPartyOpenId));
			String passwordHash = AppUtils.md5(activity.passwordEdit.getText().toString());
			params.add(new NameValuePair("password", passwordHash));
			params.add(new NameValuePair("phonenumber", activity.phoneNumber));
			params.add(new NameValuePair("smscode", activity.codeEdit.getText().toString()));
			params.add(new NameValuePair("thirdlogintype", activity.loginType));
			// The sign is computed over the parameters added so far, so the sign and clientversion
			// entries added after it are not covered by it.
			String signedQuery = AppUtils.buildSignedQuery(params, XYSdkState.gameParamInfo.getAppsecret());
			params.add(new NameValuePair("sign", signedQuery));
			params.add(new NameValuePair("clientversion", "511"));
			URI uri = new URI(XYSdkState.accountUrl);
			String response = NetworkHelper.postFormWithFallback(uri, params);
			activity.loginResponse = response;
			if (response == null || response.equals("")) {
				message.what = 404;
				activity.bindHandler.sendMessage(message);
				return;
			}
			JSONObject json = new JSONObject(response);
			int rc = json.getInt("rc");
			if (rc == -5) {
				message.what = -5;
				activity.bindHandler.sendMessage(message);
				return;
			} else if (rc == -4) {
				message.what = -4;
				activity.bindHandler.sendMessage(message);
				return;
			} else if (rc != 0) {
				message.what = -100;
				activity.bindHandler.sendMessage(message);
				return;
			} else {
				message.what = 11;
				message.obj = response;
				activity.bindHandler.sendMessage(message);
				return;
			}
		} catch (Exception e) {
			message.what = 404;
			activity.bindHandler.sendMessage(message);
		}
	}
}
