/*
 * Turns the bind-phone screen's results into UI and saved state on the main thread. what 0 is a
 * finished binding: coupons from the reply are added to the activity, a success dialog carries the
 * points and experience, the phone number is saved and a "Refresh" broadcast goes out. what 11 is
 * a finished third-party login: the reply is parsed, auto-login and the account are remembered,
 * and a welcome dialog leads to BindPhoneResultCallback. 2005 and 3005 end in the login reward;
 * every other code gets a timed error dialog.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.DeviceInfoReporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BindPhoneResultHandler extends Handler {
	final BindPhoneActivity activity;

	BindPhoneResultHandler(BindPhoneActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		// The progress hint is closed first for every message, whichever branch follows.
		activity.hintDialog.dismiss();
		if (message.what == 0) {
			try {
				String response = (String) message.obj;
				JSONObject bindResultJson = new JSONObject(response);
				// optInt gives 0 for a missing key, so a reply without points or experience still
				// counts as success.
				int bindPoints = bindResultJson.optInt("bindphonepoints");

				int bindExp = bindResultJson.optInt("bindphoneexperience");
				JSONArray couponList = bindResultJson.optJSONArray("presenttickets");
				if (couponList != null && !couponList.toString().equals("")) {

					for (int i = 0; i < couponList.length(); i++) {
						int couponCount = couponList.getJSONObject(i).optInt("count");
						JSONObject couponJson = couponList.getJSONObject(i).optJSONObject("ticket");
						// An entry without a ticket object is skipped, whatever its count.
						if (couponJson == null) {
							continue;
						}
						Map<String, String> couponInfo = new HashMap<String, String>();
						couponInfo.put("overamount", new StringBuilder(String.valueOf(couponJson.optInt("overamount")))
								.toString());
						couponInfo.put("reduceamount", new StringBuilder(String.valueOf(couponJson.optInt("reduceamount")))
								.toString());
						couponInfo.put("category", couponJson.optString("category"));
						couponInfo.put("rate", new StringBuilder(String.valueOf(couponJson.optInt("rate"))).toString());
						couponInfo.put("name", couponJson.optString("name"));
						couponInfo.put("enddate", new StringBuilder(String.valueOf(couponJson.optLong("enddate"))).toString());
						couponInfo.put("ticketid", new StringBuilder(String.valueOf(couponJson.optInt("id"))).toString());
						// The same map is added count times, so a count of 3 puts three references
						// to one map into coupons; a count of 0 or less adds none.
						for (int index = 0; index < couponCount; index++) {
							activity.coupons.add(couponInfo);
						}
					}
				}
				activity.tipDialog = new HintDialog(activity, "XYSDKHintDialog");
				String message1 = "\u7ed1\u5b9a\u6210\u529f";
				int type = 2;
				HintCallback callback = new BindSuccessCallback(this, bindPoints, bindExp);
				activity.tipDialog.showDialogTimeout(type, message1, 1500L, callback);
				SignInData.userInfoStale = true;
				// giftCount is set to -1 only when the coupon list is non-empty, including coupons
				// added before this reply.
				if (activity.coupons.size() > 0) {
					SignInData.giftCount = -1;
				}
				XYSdkState.userPreferencesEditor.putString("phoneNumber", activity.phoneNumber);
				XYSdkState.phoneNumber = activity.phoneNumber;
				// commit writes the phone number synchronously, before the broadcast asks other
				// screens to refresh.
				XYSdkState.userPreferencesEditor.commit();
				Intent intent = new Intent();
				intent.setAction("Refresh");
				activity.sendBroadcast(intent);
				return;
			} catch (JSONException e) {
				activity.goBack();
				return;
			}
		} else if (message.what == 11) {
			DeviceInfoReporter.reportLogin("44");
			String response = message.obj.toString();
			BindPhoneActivity.parseLoginResult(activity, response);
			XYSdkState.currentLoginType = activity.loginType;
			XYSdkState.loggedIn = true;
			XYSdkState.userPreferencesEditor.putString("IsAutoLogin", "1");
			int loginType = 0;
			// Only loginTypeQq and loginTypeWx change the auto-login type, to 1 and 2; any other
			// login type leaves it unchanged.
			if (activity.loginType.equals(XYSdkState.loginTypeQq)) {
				loginType = 1;
				XYSdkState.setAutoLoginType(loginType);
			} else if (activity.loginType.equals(XYSdkState.loginTypeWx)) {
				loginType = 2;
				XYSdkState.setAutoLoginType(loginType);
			}
			// The password field is hashed again, the same way BindPhoneLoginTask sent it, and
			// remembered under the bound phone number.
			String passwordHash = AppUtils.md5(activity.passwordEdit.getText().toString());
			XYSdkState.rememberAccount(XYSdkState.phoneNumber, passwordHash);
			// Token and openid are saved under keys prefixed by the login type, so a loginType of
			// "abc" gives the keys abc_token and abc_openid.
			XYSdkState.userPreferencesEditor.putString(new StringBuilder(String.valueOf(activity.loginType)).append("_token")
					.toString(), XYSdkState.thirdPartyToken);
			XYSdkState.userPreferencesEditor.putString(new StringBuilder(String.valueOf(activity.loginType)).append("_openid")
					.toString(), XYSdkState.thirdPartyOpenId);
			XYSdkState.userPreferencesEditor.commit();
			activity.hintDialog.dismiss();
			int type = 2;
			activity.tipDialog = new HintDialog(activity, "XYSDKHintDialog", true);
			String message1 = (new StringBuilder("\u767b\u5f55\u6210\u529f\uff0c\u6b22\u8fce ")).append(XYSdkState.phoneNumber).toString();
			HintCallback callback = new BindPhoneResultCallback(this);
			activity.tipDialog.showDialogTimeout(type, message1, 1500L, callback);
			return;
		} else if (message.what == 2005) {
			activity.hintDialog.dismiss();
			try {
				String response = (String) message.obj;
				JSONObject resp = new JSONObject(response);
				SignInData.parseActivity(resp);
				BindPhoneActivity.showLoginReward(activity);
				return;
			} catch (JSONException je) {

			}
			return;
		} else if (message.what == 3005) {
			activity.hintDialog.dismiss();
			BindPhoneActivity.showLoginReward(activity);
			return;
		}
		// Any code not listed below leaves the text empty, but the error dialog is still shown.
		int what = message.what;
		String message1 = "";
		switch (what) {
		case -100:
			message1 = "\u672a\u77e5\u9519\u8bef";
			break;
		case -5:
			message1 = "\u767b\u5f55\u6b21\u6570\u8fc7\u591a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5";
			break;
		case -4:
			message1 = "\u7ed1\u5b9a\u5931\u8d25";
			break;
		case -11:
			message1 = "\u8be5\u624b\u673a\u53f7\u5df2\u7ed1\u5b9a\u5176\u4ed6\u8d26\u53f7";
			break;
		case -8:
			message1 = "\u77ed\u4fe1\u9a8c\u8bc1\u9519\u8bef";
			break;
		case 404:
			message1 = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
			break;
		}
		int type = 3;
		activity.errorDialog = new HintDialog(activity, "XYSDKHintDialog");
		HintCallback callback = new BindErrorCallback(this);
		activity.errorDialog.showDialogTimeout(type, message1, 1500L, callback);
	}
}
