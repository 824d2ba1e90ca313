/*
 * Runnable that binds a phone number to the current account. It builds a signed form from the
 * account name, phone, SMS code and hashed password, posts it to the account URL and turns the
 * server's rc into a message code for the handler. Shared values such as gameParamInfo, channel
 * and username are read from XYSdkState when run executes. Each reply or caught exception ends in
 * one message: 0 with the raw JSON on success, -8 for rc -8, -100 for any other rc, and 404 for an
 * empty reply or any exception.
 */
package com.lorretra.xysdk.core;

import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.Param;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.NetworkHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class BindPhoneTask implements Runnable {
    private final Handler handler;
    private final String password;
    private final String phoneNumber;
    private final String smsCode;

    BindPhoneTask(Handler handler, String password, String phoneNumber, String smsCode) {
        this.handler = handler;
        this.password = password;
        this.phoneNumber = phoneNumber;
        this.smsCode = smsCode;
    }

    @Override
    public final void run() {
        // The message is obtained before the try so that the catch block can reuse it for the 404
        // report.
        Message msg = handler.obtainMessage();
        try {

            // An empty password is sent as an empty string instead of its MD5 hash. A null
            // password throws here, and the catch reports it as 404.
            String encryp = password.equals("") ? "" : AppUtils.md5(password);
            List<Param> params = new ArrayList<>();
            params.add(new NameValuePair("action", "bindphonenumber"));
            params.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            params.add(new NameValuePair("channel", XYSdkState.channel));
            params.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            params.add(new NameValuePair("password", encryp));
            params.add(new NameValuePair("phonenumber", phoneNumber));
            params.add(new NameValuePair("smscode", smsCode));
            params.add(new NameValuePair("username",  XYSdkState.username));
            // The sign covers only the pairs added so far. The clientversion pair added next is
            // sent but is not part of the signature.
            params.add(new NameValuePair("sign", AppUtils.buildSignedQuery(params,  XYSdkState.gameParamInfo.getAppsecret())));
            params.add(new NameValuePair("clientversion", "511"));
            String result = NetworkHelper.postFormWithFallback(new URI( XYSdkState.accountUrl), params);
            if (result != null && !result.equals("")) {
                JSONObject jsonObject = new JSONObject(result);
                // getInt throws when rc is missing or not numeric. The catch below then reports
                // 404.
                int ret = jsonObject.getInt("rc");
                if (ret == -8) {
                    msg.what = -8;
                    handler.sendMessage(msg);
                } else if (ret == 0) {
                    msg.obj = result;
                    msg.what = 0;
                    handler.sendMessage(msg);
                } else {
                    msg.what = -100;
                    handler.sendMessage(msg);
                }
            } else {
                msg.what = 404;
                handler.sendMessage(msg);
            }
        } catch (Exception localException) {
            msg.what = 404;
            handler.sendMessage(msg);
        }
    }
}
