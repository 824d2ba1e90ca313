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
 * Password login of the login dialog: the saved account when auto login is on, otherwise the
 * name and password typed in (a typed password is sent as its md5, a remembered one as it is).
 * Reports 0 with the reply, -4, -5, -100 or 404 to the dialog's handler.
 */
final class LoginTask implements Runnable {

    LoginTask(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Each run sends exactly one message on every path, exceptions included.
        Message msg = dialog.handler.obtainMessage();
        try {
            String account;
            String password;
            if (XYSdkState.isAutoLoginEnabled()) {
                // Auto login reads the saved name under "RMUserName1", empty if none, and sends
                // the saved password as stored.
                account = XYSdkState.userPreferences.getString("RMUserName1", "");
                password = XYSdkState.getSavedPassword();
            } else {
                account = dialog.userNameInput.getText().toString();
                // Only account mode 1 hashes the typed password; other modes send it as typed.
                password = dialog.accountMode == 1 ? AppUtils.md5(dialog.passwordInput.getText().toString()) : dialog.passwordInput.getText().toString();
            }
            List<Param> list = new ArrayList<Param>();
            list.add(new NameValuePair("action", "login"));
            list.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            list.add(new NameValuePair("channel", XYSdkState.channel));
            list.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            list.add(new NameValuePair("password", password));
            // phone numbers are sent under their own key
            if (!AppUtils.isPhoneNumber(account)) {
                list.add(new NameValuePair("username", account));
            } else {
                list.add(new NameValuePair("phonenumber", account));
            }
            // The sign covers everything above it, including the password and whichever name key
            // was used. property and clientversion are added after it and are not signed.
            list.add(new NameValuePair("sign", AppUtils.buildSignedQuery(list, XYSdkState.gameParamInfo.getAppsecret())));
            list.add(new NameValuePair("property", XYSdkState.deviceProperty));
            list.add(new NameValuePair("clientversion", "511"));
            String response = NetworkHelper.postFormWithFallback(new URI(XYSdkState.accountUrl), list);
            if (response == null || response.equals("")) {
                msg.what = 404;
                dialog.handler.sendMessage(msg);
                return;
            }
            // A reply without an integer rc throws and ends as 404.
            int rc = new JSONObject(response).getInt("rc");
            if (rc == -5) {
                msg.what = -5;
            } else if (rc == -4) {
                msg.what = -4;
            } else if (rc != 0) {
                msg.what = -100;
            } else {
                // User info is stored and parsed before the message goes out, so the handler
                // already sees it.
                dialog.jsonData = response;
                LoginDialog.parseUserInfo(dialog, response);
                msg.what = 0;
                msg.obj = response;
            }
            dialog.handler.sendMessage(msg);
        } catch (final Exception e) {
            msg.what = 404;
            dialog.handler.sendMessage(msg);
        }
    }

    final LoginDialog dialog;
}
