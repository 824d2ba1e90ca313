/*
 * Converts user points through the points-convert URL. It signs the account fields and the point
 * count, posts them as a JSON object and maps the reply's rc to handler codes in the 2000 and 3000
 * ranges. The saved password and the shared username are read from XYSdkState at run time. An
 * empty reply or any exception, including a missing or non-numeric rc, gives an empty 3001
 * message.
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

final class DeductPointsTask implements Runnable {
    private final Handler handler;
    private final int points;

    DeductPointsTask(Handler handler, int points) {
        this.handler = handler;
        this.points = points;
    }

    @Override
    public final void run() {
        Message msg = handler.obtainMessage();
        try {
            // This ordered list is used only for the sign. In it, points is text, so 50 becomes
            // "50", while the JSON body below carries points as a number.
            List<Param> params = new ArrayList<>();
            params.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            params.add(new NameValuePair("channel", XYSdkState.channel));
            params.add(new NameValuePair("clientversion", "511"));
            params.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            params.add(new NameValuePair("password", XYSdkState.getSavedPassword()));
            params.add(new NameValuePair("points", points + ""));
            params.add(new NameValuePair("username", XYSdkState.username));

            JSONObject object = new JSONObject();
            object.put("appid", XYSdkState.gameParamInfo.getAppid());
            object.put("clientversion", "511");
            object.put("channel", XYSdkState.channel);
            object.put("hostchannel", XYSdkState.hostChannel);
            object.put("password", XYSdkState.getSavedPassword());
            object.put("points", points);
            object.put("username", XYSdkState.username);
            // The list never receives a sign entry, so the signature is computed over the seven
            // request fields only.
            object.put("sign", AppUtils.buildSignedQuery(params, XYSdkState.gameParamInfo.getAppsecret()));

            String result = NetworkHelper.postJson(XYSdkState.pointsConvertXybUrl, object.toString());
            if (result != null && !result.equals("")) {
                JSONObject jsonObject = new JSONObject(result);
                int rc = jsonObject.getInt("rc");
                // rc 2 maps to 3022, rc 3 to 3023, rc 5 to 3020 (the same code RetroactiveSignInTask
                // uses for rc 5) and rc 0 to 2019 with the raw response.
                if (rc == 2) {
                    handler.sendEmptyMessage(3022);
                } else if (rc == 3) {
                    handler.sendEmptyMessage(3023);
                } else if (rc == 5) {
                    handler.sendEmptyMessage(3020);
                } else if (rc == 0) {
                    msg.obj = result;
                    msg.what = 2019;
                    handler.sendMessage(msg);
                } else {
                    // Any rc without its own branch, for example 1 or -1, gives 3024 with no
                    // payload.
                    msg.what = 3024;
                    handler.sendMessage(msg);
                }
            } else {
                handler.sendEmptyMessage(3001);
            }
        } catch (Exception localException) {
            handler.sendEmptyMessage(3001);
        }
    }
}
