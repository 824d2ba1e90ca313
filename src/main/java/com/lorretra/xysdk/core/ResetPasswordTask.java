/*
 * Resets the password of the account tied to a phone number. It MD5-hashes the new password, signs
 * the action, phone, SMS code and app fields, and posts them as a form to the account URL. Unlike
 * the bind task, no username is sent. The server's rc becomes the message code: -3 and -8 pass
 * through, 0 carries the raw JSON, any other rc gives -100, and an empty reply or any exception
 * gives 404.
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

final class ResetPasswordTask implements Runnable {
    private final Handler handler;
    private final String password;
    private final String phoneNumber;
    private final String smsCode;

    ResetPasswordTask(Handler handler, String password, String phoneNumber, String smsCode) {
        this.handler = handler;
        this.password = password;
        this.phoneNumber = phoneNumber;
        this.smsCode = smsCode;
    }

    @Override
    public final void run() {
        Message msg = handler.obtainMessage();
        try {

            // Unlike BindPhoneTask, this task has no empty-password check, so an empty password is
            // hashed too rather than sent as an empty string.
            String encryp = AppUtils.md5(password);
            List<Param> params = new ArrayList<>();
            params.add(new NameValuePair("action", "resetpassword"));
            params.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            params.add(new NameValuePair("channel", XYSdkState.channel));
            params.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            params.add(new NameValuePair("password", encryp));
            params.add(new NameValuePair("phonenumber", phoneNumber));
            params.add(new NameValuePair("smscode", smsCode));
            // The sign is computed before clientversion is appended, so clientversion is sent
            // without being covered by the signature.
            params.add(new NameValuePair("sign", AppUtils.buildSignedQuery(params,  XYSdkState.gameParamInfo.getAppsecret())));
            params.add(new NameValuePair("clientversion", "511"));
            String result = NetworkHelper.postFormWithFallback(new URI( XYSdkState.accountUrl), params);
            if (result != null && !result.equals("")) {
                JSONObject jsonObject = new JSONObject(result);
                // A missing or non-integer rc makes getInt throw, which ends as 404 through the
                // catch.
                int ret = jsonObject.getInt("rc");
                if (ret == -3) {
                    msg.what = -3;
                    handler.sendMessage(msg);
                } else if (ret == -8) {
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
