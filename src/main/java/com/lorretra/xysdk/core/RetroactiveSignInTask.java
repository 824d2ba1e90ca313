/*
 * Signs the account fields and the day index, posts them as a JSON object to the retroactive URL
 * and turns the reply's rc into a handler code. rc 2 gives 3019, rc 5 gives 3020, rc 0 gives 2018
 * with the raw JSON, and any other rc gives 3021. An empty reply or any exception, such as a
 * missing rc, gives 3001.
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

/**
 * Runnable that asks the server for a retroactive sign-in of one day of the week (index, 1-based)
 * and reports the outcome to the handler as a message code.
 */
final class RetroactiveSignInTask implements Runnable {
    private final Handler handler;
    private final int index;

    RetroactiveSignInTask(Handler handler, int index){
        this.handler = handler;
        this.index = index;
    }

    @Override
    public final void run() {
        // Only the rc 0 branch sends this message; the other branches send empty messages.
        Message msg = handler.obtainMessage();
        try {
            // The signing list holds the fields in alphabetical order. In it, index is text, so 3
            // becomes "3", while the JSON body carries index as a number.
            List<Param> params = new ArrayList<>();
            params.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            params.add(new NameValuePair("channel", XYSdkState.channel));
            params.add(new NameValuePair("clientversion", "511"));
            params.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            params.add(new NameValuePair("index", index + ""));
            params.add(new NameValuePair("password", XYSdkState.getSavedPassword()));
            params.add(new NameValuePair("username", XYSdkState.username));

            JSONObject object = new JSONObject();
            object.put("appid", XYSdkState.gameParamInfo.getAppid());
            object.put("clientversion", "511");
            object.put("channel", XYSdkState.channel);
            object.put("hostchannel", XYSdkState.hostChannel);
            object.put("index", index);
            object.put("password", XYSdkState.getSavedPassword());
            object.put("username", XYSdkState.username);
            object.put("sign", AppUtils.buildSignedQuery(params, XYSdkState.gameParamInfo.getAppsecret()));

            String result = NetworkHelper.postJson(XYSdkState.retroactiveUrl, object.toString());

            if (result != null && !result.equals("")) {
                // The same variable is reused for the parsed reply, because the request object has
                // already been serialized and posted.
                object = new JSONObject(result);
                int ret = object.getInt("rc");
                if (ret == 2) {
                    handler.sendEmptyMessage(3019);
                } else if (ret == 5) {
                    handler.sendEmptyMessage(3020);
                } else if (ret == 0) {
                    msg.obj = result;
                    msg.what = 2018;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(3021);
                }
            } else {
                handler.sendEmptyMessage(3001);
            }
        } catch (Exception localException) {
            handler.sendEmptyMessage(3001);
        }
    }
}
