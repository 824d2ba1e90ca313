/*
 * Asks the server for the result of the current charge, which is identified by the shared
 * XYSdkState.chargeId, and reports it to the handler. It signs an ordered list of the request
 * fields and sends the same fields plus sign as a Gson JSON map to the pay-result URL. When rc is
 * 0 it sends 2011 with the raw reply. Every failure collapses into one empty 3012 message, so the
 * handler cannot tell the failure causes apart.
 */
package com.lorretra.xysdk.core;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;

import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.Param;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.NetworkHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class QueryChargeTask implements Runnable {
    private final Handler handler;

    QueryChargeTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Only the rc 0 branch uses this message; every other outcome sends an empty 3012.
        Message msg = handler.obtainMessage();

        // A null or empty charge id gives 3012 without a request.
        if (!TextUtils.isEmpty(XYSdkState.chargeId)) {
            try {
                // The signing list holds the fields in alphabetical order with clientversion
                // included. The body map below holds the same seven fields plus sign.
                List<Param> paramsList = new ArrayList<>();
                paramsList.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
                paramsList.add(new NameValuePair("channel", XYSdkState.channel));
                paramsList.add(new NameValuePair("chargeid", XYSdkState.chargeId));
                paramsList.add(new NameValuePair("clientversion", "511"));
                paramsList.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
                paramsList.add(new NameValuePair("password", XYSdkState.getSavedPassword()));
                paramsList.add(new NameValuePair("username", XYSdkState.username));

                Map<String, String> params = new HashMap<>();
                params.put("appid", XYSdkState.gameParamInfo.getAppid());
                params.put("clientversion", "511");
                params.put("channel", XYSdkState.channel);
                params.put("chargeid", XYSdkState.chargeId);
                params.put("hostchannel", XYSdkState.hostChannel);
                params.put("password", XYSdkState.getSavedPassword());
                params.put("username", XYSdkState.username);
                params.put("sign", AppUtils.buildSignedQuery(paramsList, XYSdkState.gameParamInfo.getAppsecret()));

                Gson gson = new Gson();

                String result = NetworkHelper.postJson(XYSdkState.payResultUrl, gson.toJson(params));

                if (result != null && !result.equals("")) {
                    JSONObject object = new JSONObject(result);

                    // optInt returns 0 when rc is absent or not a number. Such a reply is
                    // therefore treated like rc 0 and sent as 2011.
                    int rc = object.optInt("rc");
                    if (rc == 0) {
                        msg.obj = result;
                        msg.what = 2011;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(3012);
                    }
                } else {
                    handler.sendEmptyMessage(3012);
                }
            } catch (Exception localException) {
                handler.sendEmptyMessage(3012);
            }
        } else {
            handler.sendEmptyMessage(3012);
        }
    }
}
