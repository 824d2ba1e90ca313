/*
 * Moves the account to a new phone number. It sends the old phone's code, the new phone and its
 * code, the account name and the password as a signed JSON body to the rebind URL. An ordered
 * Param list is built only to compute the sign, and a HashMap with the same fields plus sign
 * becomes the body through Gson. The handler gets 0 with the raw JSON on success, -8 or -11 passed
 * through unchanged, -100 for any other rc, and 404 for an empty reply or any exception.
 */
package com.lorretra.xysdk.core;

import android.os.Handler;
import android.os.Message;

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

final class ChangePhoneTask implements Runnable {
    private final Handler handler;
    private final String newCode;
    private final String newPhone;
    private final String oldCode;
    private final String password;

    ChangePhoneTask(Handler handler, String newCode, String newPhone, String oldCode, String password) {
        this.handler = handler;
        this.newCode = newCode;
        this.newPhone = newPhone;
        this.oldCode = oldCode;
        this.password = password;
    }

    @Override
    public final void run() {
        // The message is obtained before the try so the catch block can send it as 404.
        Message msg = handler.obtainMessage();
        try {
            // Unlike BindPhoneTask, clientversion is in the signing list here. The sign therefore
            // covers all nine fields, which are added in alphabetical order.
            List<Param> paramsList = new ArrayList<>();
            paramsList.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            paramsList.add(new NameValuePair("channel", XYSdkState.channel));
            paramsList.add(new NameValuePair("clientversion", "511"));
            paramsList.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            paramsList.add(new NameValuePair("newcode", newCode));
            paramsList.add(new NameValuePair("newphone", newPhone));
            paramsList.add(new NameValuePair("oldcode", oldCode));
            // The password goes into both the signing list and the body exactly as the caller
            // passed it, with no hashing in this task.
            paramsList.add(new NameValuePair("password", password));
            paramsList.add(new NameValuePair("username", XYSdkState.username));

            // Keys are put in a different order than the signing list. Because HashMap keeps no
            // insertion order, the body fields may appear in any order.
            Map<String, String> params = new HashMap<>();
            params.put("appid", XYSdkState.gameParamInfo.getAppid());
            params.put("clientversion", "511");
            params.put("channel", XYSdkState.channel);
            params.put("hostchannel", XYSdkState.hostChannel);
            params.put("oldcode", oldCode);
            params.put("newphone", newPhone);
            params.put("newcode", newCode);
            params.put("username", XYSdkState.username);
            params.put("password", password);
            params.put("sign", AppUtils.buildSignedQuery(paramsList, XYSdkState.gameParamInfo.getAppsecret()));

            Gson gson = new Gson();

            String result = NetworkHelper.postJson(XYSdkState.rebindPhoneUrl, gson.toJson(params));

            if (result != null && !result.equals("")) {
                JSONObject jsonObject = new JSONObject(result);
                int ret = jsonObject.getInt("rc");
                if (ret == -8) {
                    msg.what = -8;
                    handler.sendMessage(msg);
                } else if (ret == -11) {
                    // -11 is passed through as the code. Any rc other than -8, -11 and 0, for
                    // example 7, becomes -100.
                    msg.what = ret;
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
