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
            String str = this.activity.pendingSmsType;
            List<Param> arrayList = new ArrayList<>();
            arrayList.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            arrayList.add(new NameValuePair("channel", XYSdkState.channel));
            arrayList.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            arrayList.add(new NameValuePair("phonenumber", this.activity.pendingPhone));
            arrayList.add(new NameValuePair("type", str));
            // The signature is built over the fields added so far, so the sign field must stay
            // last and every signed field must come before it.
            arrayList.add(new NameValuePair("sign", AppUtils.buildSignedQuery(arrayList, XYSdkState.gameParamInfo.getAppsecret())));
            String postFormWithFallback = NetworkHelper.postFormWithFallback(new URI(XYSdkState.sendSmsUrl), arrayList);
            Message obtainMessage = this.activity.smsHandler.obtainMessage();
            // A null or empty reply is reported as 404, which the handler shows as a network
            // failure.
            if (postFormWithFallback == null || "".equals(postFormWithFallback)) {
                obtainMessage.what = 404;
                this.activity.smsHandler.sendMessage(obtainMessage);
                return;
            } else if ("false".equals(new JSONObject(postFormWithFallback).getString("success"))) {
                obtainMessage.what = -4;
                this.activity.smsHandler.sendMessage(obtainMessage);
                return;
            } else {
                // type "3" is the code for the bound phone, anything else for the new phone
                if ("3".equals(str)) {
                    obtainMessage.what = 1001;
                } else {
                    obtainMessage.what = 1002;
                }
                this.activity.smsHandler.sendMessage(obtainMessage);
                return;
            }
        } catch (URISyntaxException unused) {
            this.activity.smsHandler.sendEmptyMessage(-4);
        } catch (JSONException unused2) {
            this.activity.smsHandler.sendEmptyMessage(-4);
        }
    }
}
