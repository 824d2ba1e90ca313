/*
 * Sends a username registration request on a background thread and reports the result to the
 * register dialog's handler. The server's rc is mapped to message codes: 0 success, -3 kept as -3,
 * -2 turned into -4, any other nonzero rc -100, and 404 for a null or empty response or any
 * exception.
 */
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

final class RegisterRequestTask implements Runnable {

    RegisterRequestTask(UserRegisterSubmitListener owner, String rawPassword, String username) {
        this.owner = owner;
        this.rawPassword = rawPassword;
        this.username = username;
    }

    @Override
    public final void run() {
        Message msg = owner.dialog.handler.obtainMessage();
        try {
            // The password is sent as its MD5 hash, never as entered.
            String md5Password = AppUtils.md5(rawPassword);
            List<Param> paramList = new ArrayList<Param>();
            paramList.add(new NameValuePair("action", "register"));
            paramList.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            paramList.add(new NameValuePair("channel", XYSdkState.channel));
            paramList.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            paramList.add(new NameValuePair("password", md5Password));
            paramList.add(new NameValuePair("username", username));
            // The signature is built from the parameters listed so far; clientversion is appended
            // after it and stays unsigned.
            paramList.add(new NameValuePair("sign", AppUtils.buildSignedQuery(paramList, (XYSdkState.gameParamInfo).getAppsecret())));
            paramList.add(new NameValuePair("clientversion", "511"));
            String response = NetworkHelper.postFormWithFallback(new URI(XYSdkState.accountUrl), paramList);
            // Unlike PaymentRecordTask, an empty response is caught here and treated as a network
            // failure.
            if (response == null || response.equals("")) {
                msg.what = 404;
                owner.dialog.handler.sendMessage(msg);
            } else {
                int rc = new JSONObject(response).getInt("rc");
                // rc -2 is sent as -4, the code the result handler pairs with its own hint text;
                // -3 passes through unchanged.
                if (rc == -2 || rc == -3) {
                    if (rc == -3) {
                        msg.what = -3;
                        owner.dialog.handler.sendMessage(msg);
                    } else {
                        msg.what = -4;
                        owner.dialog.handler.sendMessage(msg);
                    }
                } else if (rc != 0) {
                    msg.what = -100;
                    owner.dialog.handler.sendMessage(msg);
                } else {
                    // Always true here, as this branch is only reached when rc is 0.
                    if (rc == 0) {
                        msg.what = 0;
                        owner.dialog.handler.sendMessage(msg);
                    }
                }
            }
        } catch (final Exception e) {
            // JSON that cannot be parsed or has no rc is reported as a network failure too.
            msg.what = 404;
            owner.dialog.handler.sendMessage(msg);
        }
    }

    final UserRegisterSubmitListener owner;

    private final String rawPassword;
    private final String username;
}
