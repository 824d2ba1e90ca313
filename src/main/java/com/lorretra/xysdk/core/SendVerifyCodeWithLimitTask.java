/*
 * Requests an SMS verification code like SendVerifyCodeTask, but reports rate limiting as its own
 * code. It signs the app, channel, phone and type fields, posts them as a form to the SMS URL and
 * checks the success field. "false" with errorcode isv.BUSINESS_LIMIT_CONTROL gives -7, "false"
 * with any other errorcode gives -100, and any other success value gives 153 whatever the type. An
 * empty reply or a bad URI gives 404, and malformed or incomplete JSON gives -100.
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

final class SendVerifyCodeWithLimitTask implements Runnable {
    private final Handler handler;
    private final String phoneNumber;
    private final String type;

    SendVerifyCodeWithLimitTask(String phoneNumber, String type, Handler handler) {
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
            // The sign covers the six preceding fields and is then added to the same list, so it
            // is sent without covering itself.
            paramsList.add(new NameValuePair("sign", AppUtils.buildSignedQuery(paramsList, XYSdkState.gameParamInfo.getAppsecret())));

            String result = NetworkHelper.postFormWithFallback(new URI(XYSdkState.sendSmsUrl), paramsList);

            // The message is obtained after the post, so the catch blocks send empty messages
            // rather than this one.
            Message msg = this.handler.obtainMessage();
            if ((result != null) && (!result.equals(""))) {
                JSONObject jsonObject = new JSONObject(result);
                String success = jsonObject.getString("success");
                if (success.equals("false")) {
                    // errorcode is read only when success is "false"; if it is missing the JSON
                    // error is reported as -100 below.
                    String errorCode = jsonObject.getString("errorcode");
                    if (errorCode.equals("isv.BUSINESS_LIMIT_CONTROL")) {
                        msg.what = -7;
                    } else {
                        msg.what = -100;
                    }
                    handler.sendMessage(msg);
                } else {
                    msg.what = 153;
                    handler.sendMessage(msg);
                }
            } else {
                msg.what = 404;
                handler.sendMessage(msg);
            }
        } catch (URISyntaxException e) {
            // Only this exception and JSONException are handled here. Any other runtime exception
            // escapes run.
            handler.sendEmptyMessage(404);
        } catch (JSONException e) {
            handler.sendEmptyMessage(-100);
        }
    }
}
