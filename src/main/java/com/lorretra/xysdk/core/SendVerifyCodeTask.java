/*
 * Requests an SMS verification code for a phone number. It signs the app, channel, phone and type
 * fields, posts them as a form to the SMS URL and reads the reply's success field. A success value
 * of "false" gives -4. Any other success value gives 1001 when type is "3" and 1002 for every
 * other type, such as "1". An empty reply or a bad URI gives 404.
 */
package com.lorretra.xysdk.core;

import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.Param;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.NetworkHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class SendVerifyCodeTask implements Runnable {
    private final Handler handler;
    private final String phoneNumber;
    private final String type;

    SendVerifyCodeTask(String phoneNumber, String type, Handler handler) {
        this.phoneNumber = phoneNumber;
        this.type = type;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            List<Param> paramsList = new ArrayList<Param>();
            paramsList.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            paramsList.add(new NameValuePair("channel", XYSdkState.channel));
            paramsList.add(new NameValuePair("clientversion", "511"));
            paramsList.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            paramsList.add(new NameValuePair("phonenumber", phoneNumber));
            paramsList.add(new NameValuePair("type", type));
            // The sign is computed from the six fields above it and then appended to the same
            // list. It is therefore sent but does not cover itself.
            paramsList.add(new NameValuePair("sign", AppUtils.buildSignedQuery(paramsList, XYSdkState.gameParamInfo.getAppsecret())));

            String result = NetworkHelper.postFormWithFallback(new URI(XYSdkState.sendSmsUrl), paramsList);

            // The message is obtained only after the post, so the catch blocks below send empty
            // messages instead of reusing it.
            Message msg = this.handler.obtainMessage();
            if ((result != null) && (!result.equals(""))) {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws if success is missing, which is reported as -4 below.
                String success = jsonObject.getString("success");
                if (success.equals("false")) {
                    msg.what = -4;
                    handler.sendMessage(msg);
                } else {
                    // type.equals throws if type is null, and that exception is not caught in this
                    // method.
                    if (type.equals("3"))
                        msg.what = 1001;
                    else
                        msg.what = 1002;
                    handler.sendMessage(msg);
                }
            } else {
                msg.what = 404;
                handler.sendMessage(msg);
            }
        } catch (URISyntaxException e) {
            // Only URISyntaxException and JSONException are caught here. Any other runtime
            // exception from signing or the post propagates out of run.
            handler.sendEmptyMessage(404);
        } catch (JSONException e) {
            handler.sendEmptyMessage(-4);
        }
    }
}
