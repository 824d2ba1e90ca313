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

/**
 * QQ/WeChat login of the login dialog with the sign-in token and openid (the saved ones when auto
 * login is on). Reports 11 with the reply, 12 when the openid has no account yet, -4, -5, -100 or
 * 404 to the dialog's handler.
 */
final class ThirdPartyLoginTask implements Runnable {

    ThirdPartyLoginTask(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        Message msg = dialog.handler.obtainMessage();
        try {
            // Saved credentials replace the dialog's only when auto login is on and loginType
            // names a third party. "" and "account" keep the current values.
            if (XYSdkState.isAutoLoginEnabled()) {
                if (!dialog.loginType.equals("") && !dialog.loginType.equals("account")) {
                    // Keys are built from the type, e.g. qq reads qq_token and qq_openid; a
                    // missing one gives "".
                    dialog.accessToken = XYSdkState.userPreferences.getString(dialog.loginType + "_token", "");
                    dialog.openId = XYSdkState.userPreferences.getString(dialog.loginType + "_openid", "");
                }
            }
            List<Param> list = new ArrayList<Param>();
            list.add(new NameValuePair("accesstoken", dialog.accessToken));
            list.add(new NameValuePair("action", "thirdpartylogin"));
            list.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            list.add(new NameValuePair("channel", XYSdkState.channel));
            list.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            list.add(new NameValuePair("openid", dialog.openId));
            list.add(new NameValuePair("thirdlogintype", dialog.loginType));
            // sign covers only the seven fields above it. clientversion is added afterwards, so it
            // is not part of the signed list.
            list.add(new NameValuePair("sign", AppUtils.buildSignedQuery(list, XYSdkState.gameParamInfo.getAppsecret())));
            list.add(new NameValuePair("clientversion", "511"));
            String response = NetworkHelper.postFormWithFallback(new URI(XYSdkState.accountUrl), list);
            // Stored even when null or empty, before the check below.
            dialog.jsonData = response;
            if (response == null || response.equals("")) {
                msg.what = 404;
                dialog.handler.sendMessage(msg);
                return;
            }
            JSONObject json = new JSONObject(response);
            // getInt throws when rc is missing or not numeric, which ends in 404 through the
            // catch.
            int rc = json.getInt("rc");
            if (rc == -5) {
                msg.what = -5;
            } else if (rc == -4) {
                msg.what = -4;
            } else if (rc != 0) {
                msg.what = -100;
            } else {
                // newaccount defaults to "0" when absent, so a reply without it counts as an
                // existing account (11).
                XYSdkState.newAccountFlag = json.optString("newaccount", "0");
                if (XYSdkState.newAccountFlag.equals("1")) {
                    msg.what = 12;
                } else {
                    msg.what = 11;
                    // Only 11 carries the reply in obj; for the other codes it is in
                    // dialog.jsonData alone.
                    msg.obj = response;
                }
            }
            dialog.handler.sendMessage(msg);
        } catch (final Exception e) {
            msg.what = 404;
            dialog.handler.sendMessage(msg);
        }
    }

    final LoginDialog dialog;
}
