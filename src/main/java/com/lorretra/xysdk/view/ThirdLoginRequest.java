/*
 * Logs in through a third-party account on a background thread and reports the result to the
 * activity's handler. With auto login on, it first reloads the saved token and openid for the
 * current login type. It then posts a signed request to the account server, stores the raw
 * response on the activity, and maps rc to message codes: 11 existing account with the response in
 * obj, 12 new account, -4 and -5 passed through, -100 other errors, 404 no response or exceptions.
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

final class ThirdLoginRequest implements Runnable {

    ThirdLoginRequest(ThirdLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Message msg = activity.handler.obtainMessage();
        try {
            // Saved values replace the activity's only for a real third-party type; for "" or
            // "account" the fields set by the token step are used.
            if (XYSdkState.isAutoLoginEnabled()) {
                if (!activity.loginType.equals("") && !activity.loginType.equals("account")) {
                    // The keys join the type and a suffix, e.g. "qq" reads "qq_token" and
                    // "qq_openid", both "" if missing.
                    activity.accessToken = XYSdkState.userPreferences.getString((new StringBuilder(String.valueOf(activity.loginType))).append("_token").toString(), "");
                    activity.openId = XYSdkState.userPreferences.getString((new StringBuilder(String.valueOf(activity.loginType))).append("_openid").toString(), "");
                }
            }
            List<Param> list = new ArrayList<Param>();

            list.add(new NameValuePair("accesstoken", activity.accessToken));
            list.add(new NameValuePair("action", "thirdpartylogin"));
            list.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            list.add(new NameValuePair("channel", XYSdkState.channel));
            list.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            list.add(new NameValuePair("openid", activity.openId));
            list.add(new NameValuePair("thirdlogintype", activity.loginType));
            list.add(new NameValuePair("sign", AppUtils.buildSignedQuery(list, (XYSdkState.gameParamInfo).getAppsecret())));
            list.add(new NameValuePair("clientversion", "511"));
            String response = NetworkHelper.postFormWithFallback(new URI(XYSdkState.accountUrl), list);
            // The raw response is stored before it is checked, so loginJson may be null or empty
            // after a failure.
            activity.loginJson = response;
            if (response == null || response.equals("")) {
                msg.what = 404;
                activity.handler.sendMessage(msg);
            } else {
                JSONObject json = new JSONObject(response);
                int rc = json.getInt("rc");
                if (rc == -5) {
                    msg.what = -5;
                    activity.handler.sendMessage(msg);
                } else if (rc == -4) {
                    msg.what = -4;
                    activity.handler.sendMessage(msg);
                } else {
                    if (rc == 0) {
                        // newaccount defaults to "0" if absent, which counts as an existing
                        // account; the flag stays in XYSdkState for later steps.
                        XYSdkState.newAccountFlag = json.optString("newaccount", "0");
                        if (XYSdkState.newAccountFlag.equals("1")) {
                            // Code 12 carries no obj, unlike 11.
                            msg.what = 12;
                        } else {
                            msg.what = 11;
                            msg.obj = response;
                        }
                    } else {
                        msg.what = -100;
                    }
                    activity.handler.sendMessage(msg);
                }
            }
        } catch (final Exception e) {
            // Bad JSON, a missing rc or a bad URI are all reported as 404.
            msg.what = 404;
            activity.handler.sendMessage(msg);
        }
    }

    final ThirdLoginActivity activity;
}
