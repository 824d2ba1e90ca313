package com.lorretra.xysdk.view;

import android.os.Message;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.NetworkHelper;
import com.lorretra.xysdk.tools.Param;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Asks the server for a quick-play (trial) account. Reports 4 with the reply (user name and
 * password), -15 when today's trial accounts are used up, -100 or 404 to the dialog's handler.
 */
final class GenAccountTask implements Runnable {

    GenAccountTask(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Each run sends exactly one message on every path, exceptions included.
        Message msg = dialog.handler.obtainMessage();
        try {
            List<Param> list = new ArrayList<Param>();
            list.add(new NameValuePair("action", "genaccount"));
            list.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            list.add(new NameValuePair("channel", XYSdkState.channel));
            list.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            // The sign covers only the params above it. clientversion is added after it and is not
            // signed.
            list.add(new NameValuePair("sign", AppUtils.buildSignedQuery(list, XYSdkState.gameParamInfo.getAppsecret())));
            list.add(new NameValuePair("clientversion", "511"));
            String response = NetworkHelper.postFormWithFallback(new URI(XYSdkState.accountUrl), list);
            // A null or empty reply is treated like a network failure (404).
            if (response == null || response.equals("")) {
                msg.what = 404;
                dialog.handler.sendMessage(msg);
                return;
            }
            // A reply without an integer rc throws and also ends as 404.
            int rc = new JSONObject(response).getInt("rc");
            if (rc == -15) {
                msg.what = -15;
            } else if (rc != 0) {
                msg.what = -100;
            } else {
                msg.what = 4;
                // Only success carries the raw reply, which holds the user name and password.
                msg.obj = response;
            }
            dialog.handler.sendMessage(msg);
        } catch (final Exception e) {
            msg.what = 404;
            dialog.handler.sendMessage(msg);
        }
    }

    final LoginDialog dialog;
}
