/*
 * Builds the request parameters in a fixed order, signs them with the app secret, and posts them
 * with NetworkHelper.postFormWithFallback. It reduces the reply to one of four codes: 404 for no
 * reply, -4 for a refused or unparsable one, and 1001 or 1002 for a sent code.
 */
package com.lorretra.xysdk.view;

import android.os.Message;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.Param;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.NetworkHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests an SMS code for pendingPhone, using pendingSmsType as the request type, and reports the
 * outcome to smsHandler.
 */
final class SendPhoneCodeTask implements Runnable {
    final ChangePhoneActivity activity;

    SendPhoneCodeTask(ChangePhoneActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        try {
            // Type is read once, so the request and the result code use the same value.
            String type = this.activity.pendingSmsType;
            List<Param> params = new ArrayList<>();
            params.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            params.add(new NameValuePair("channel", XYSdkState.channel));
            params.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            params.add(new NameValuePair("phonenumber", this.activity.pendingPhone));
            params.add(new NameValuePair("type", type));
            // The sign is computed from the list as it stands, with the five params above and
            // before the sign itself is added.
            params.add(new NameValuePair("sign", AppUtils.buildSignedQuery(params, XYSdkState.gameParamInfo.getAppsecret())));
            String response = NetworkHelper.postFormWithFallback(new URI(XYSdkState.sendSmsUrl), params);
            Message message = this.activity.smsHandler.obtainMessage();
            // A null or empty body counts as a network failure and is reported as 404.
            if (response == null || "".equals(response)) {
                message.what = 404;
                this.activity.smsHandler.sendMessage(message);
                return;
            } else if ("false".equals(new JSONObject(response).getString("success"))) {
                message.what = -4;
                this.activity.smsHandler.sendMessage(message);
                return;
            } else {
                // type "3" is the code for the bound phone, anything else for the new phone
                if ("3".equals(type)) {
                    message.what = 1001;
                } else {
                    message.what = 1002;
                }
                this.activity.smsHandler.sendMessage(message);
                return;
            }
        } catch (URISyntaxException e) {
            this.activity.smsHandler.sendEmptyMessage(-4);
        } catch (JSONException e) {
            this.activity.smsHandler.sendEmptyMessage(-4);
        }
    }
}
