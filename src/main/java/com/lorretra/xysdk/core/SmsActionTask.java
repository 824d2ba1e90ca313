/*
 * Runs a caller-chosen account action for a phone number. The action and phone are signed together
 * with the app and channel fields and posted as a form to the account URL. rc -2 is reported as
 * -4, rc -16 as 98, and rc 0 as 0 with no payload. Any other rc gives -100, and an empty reply or
 * any exception gives 404.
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

final class SmsActionTask implements Runnable {
    private final Handler handler;
    private final String action;
    private final String phoneNumber;

    SmsActionTask(Handler handler, String action, String phoneNumber) {
        this.handler = handler;
        this.action = action;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final void run() {
        Message msg = handler.obtainMessage();
        try {
            List<Param> params = new ArrayList<>();
            params.add(new NameValuePair("action", action));
            params.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            params.add(new NameValuePair("channel", XYSdkState.channel));
            params.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            params.add(new NameValuePair("phonenumber", phoneNumber));
            // The signature is computed before clientversion is added, so clientversion travels
            // unsigned.
            params.add(new NameValuePair("sign", AppUtils.buildSignedQuery(params,  XYSdkState.gameParamInfo.getAppsecret())));
            params.add(new NameValuePair("clientversion", "511"));


            String result = NetworkHelper.postFormWithFallback(new URI( XYSdkState.accountUrl), params);

            if (result != null && !result.equals("")) {
                JSONObject jsonObject = new JSONObject(result);
                // If rc is missing or not an integer, getInt throws and the catch reports 404.
                int ret = jsonObject.getInt("rc");
                if (ret == -2) {
                    msg.what = -4;
                    handler.sendMessage(msg);
                } else if (ret == -16) {
                    msg.what = 98;
                    handler.sendMessage(msg);
                } else if (ret == 0) {
                    // Unlike the bind and reset tasks, success attaches no msg.obj, so the handler
                    // receives only the code.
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
