/*
 * Background registration request. It hashes the password unless it is empty, builds and signs the
 * form, posts it to accountUrl, and maps the reply's rc to a message for resultHandler. An rc of
 * -3 or -8 is passed through unchanged. Any other nonzero rc becomes -100, and 0 becomes code 0
 * with the raw reply body attached. A null or empty reply, or any exception in the whole attempt,
 * becomes 404.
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

final class PhoneRegisterSubmitRunnable implements Runnable {
    
    PhoneRegisterSubmitRunnable(PhoneRegisterSubmitListener listener, String password) {
        this.listener = listener;
        this.password = password;
    }

    @Override
    public final void run() {
        // The message is obtained before the try so that the catch can still send it.
        Message msg = this.listener.dialog.resultHandler.obtainMessage();
        try {
            String passwordMD5 = "";
            // An empty password, which is what the listener passes when the password row is
            // hidden, is sent as an empty string rather than hashed.
            if (!this.password.equals("")) {
                passwordMD5 = AppUtils.md5(this.password);
            }
            List<Param> params = new ArrayList<Param>();
            params.add(new NameValuePair("action", "register"));
            params.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            params.add(new NameValuePair("channel", XYSdkState.channel));
            params.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            params.add(new NameValuePair("password", passwordMD5));
            params.add(new NameValuePair("phonenumber", this.listener.dialog.phoneNumber));
            params.add(new NameValuePair("smscode", this.listener.dialog.codeEdit.getText().toString()));
            String sign = AppUtils.buildSignedQuery(params, XYSdkState.gameParamInfo.getAppsecret());
            params.add(new NameValuePair("sign", sign));
            // clientversion is sent but not part of the signature
            params.add(new NameValuePair("clientversion", "511"));
            String content = NetworkHelper.postFormWithFallback(new URI(XYSdkState.accountUrl), params);
            if (content != null && !content.equals("")) {
                JSONObject object = new JSONObject(content);
                // getInt throws when rc is missing or not a number, and the catch reports that as
                // 404.
                int rc = object.getInt("rc");
                if (rc == -3) {
                    msg.what = -3;
                    this.listener.dialog.resultHandler.sendMessage(msg);
                }
                else {
                    if (rc == -8) {
                        msg.what = -8;
                        this.listener.dialog.resultHandler.sendMessage(msg);
                    }
                    else if (rc != 0) {
                        msg.what = -100;
                        this.listener.dialog.resultHandler.sendMessage(msg);
                    }
                    else {
                        // The raw body is attached because PhoneRegisterResultHandler parses it
                        // again to read the reward fields.
                        msg.obj = content;
                        msg.what = 0;
                        this.listener.dialog.resultHandler.sendMessage(msg);
                    }
                }
            }
            else {
                msg.what = 404;
                this.listener.dialog.resultHandler.sendMessage(msg);
            }
        }
        catch (Exception e) {
            msg.what = 404;
            this.listener.dialog.resultHandler.sendMessage(msg);
        }
    }

    final PhoneRegisterSubmitListener listener;
    private final String password;
}
