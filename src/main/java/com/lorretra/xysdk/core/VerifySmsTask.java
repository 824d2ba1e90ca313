/*
 * Posts a caller-chosen action and phone number, signed with the app and channel fields, as a form
 * to the account URL and maps the reply's rc to a handler code. The request is built the same way
 * as in SmsActionTask, but the rc mapping differs. rc -16 has no branch here and falls to -100. An
 * empty reply or any exception gives 404, and no branch attaches the reply to the message.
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

final class VerifySmsTask implements Runnable {
    private final Handler handler;
    private final String action;
    private final String phoneNumber;

    VerifySmsTask(Handler handler, String action, String phoneNumber) {
        this.handler = handler;
        this.action = action;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final void run() {
        // The message is obtained before the try so the catch block can send it as 404.
        Message msg = handler.obtainMessage();
        try {
            List<Param> params = new ArrayList<>();
            params.add(new NameValuePair("action", action));
            params.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            params.add(new NameValuePair("channel", XYSdkState.channel));
            params.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            params.add(new NameValuePair("phonenumber", phoneNumber));
            // The sign covers the five preceding pairs; the clientversion pair added next is not
            // signed.
            params.add(new NameValuePair("sign", AppUtils.buildSignedQuery(params,  XYSdkState.gameParamInfo.getAppsecret())));
            params.add(new NameValuePair("clientversion", "511"));
            String result = NetworkHelper.postFormWithFallback(new URI( XYSdkState.accountUrl), params);
            if (result != null && !result.equals("")) {
                JSONObject jsonObject = new JSONObject(result);
                // A missing or non-numeric rc makes getInt throw, which the catch reports as 404.
                int ret = jsonObject.getInt("rc");
                // rc 0 and rc -2 are reported inverted here: 0 maps to -4, -2 maps to 0
                if (ret == 0) {
                    msg.what = -4;
                    handler.sendMessage(msg);
                } else if (ret == -2) {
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
