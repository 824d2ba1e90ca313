/*
 * Background task that asks the server to send an SMS code for the dialog's phone number. It
 * builds the form parameters, appends a signature computed with the app secret, posts them with a
 * fallback, and turns the reply into one message for messageHandler. A reply of success "false"
 * becomes -7 when errorcode is isv.BUSINESS_LIMIT_CONTROL and -100 otherwise. Any other success
 * value becomes 153, a null or empty reply becomes 404, and malformed JSON becomes -100.
 */
package com.lorretra.xysdk.view;

import android.os.Message;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.NetworkHelper;
import com.lorretra.xysdk.tools.Param;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class PhoneRegisterSmsCodeRunnable implements Runnable {
    final PhoneRegisterDialog dialog;

    PhoneRegisterSmsCodeRunnable(PhoneRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        try {
            List<Param> params = new ArrayList<Param>();
            params.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            params.add(new NameValuePair("channel", XYSdkState.channel));
            params.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            params.add(new NameValuePair("phonenumber", this.dialog.phoneNumber));
            params.add(new NameValuePair("type", "1"));
            // the signature covers every parameter added above
            String sortString = AppUtils.buildSignedQuery(params, XYSdkState.gameParamInfo.getAppsecret());
            // The sign field is appended after signing, so it is not part of the signed data.
            params.add(new NameValuePair("sign", sortString));
            String content = NetworkHelper.postFormWithFallback(new URI(XYSdkState.sendSmsUrl), params);
            // One Message is obtained per run and sent exactly once on each branch, because a sent
            // Message cannot be reused.
            Message msg = this.dialog.messageHandler.obtainMessage();
            if (content != null && !content.equals("")) {
                JSONObject object = new JSONObject(content);
                // Only the literal "false" counts as failure, so any other value of success is
                // treated as a sent code. A missing success key throws JSONException and ends as
                // -100.
                if (object.getString("success").equals("false")) {
                    // A missing errorcode also throws JSONException, which the catch below turns
                    // into -100.
                    if (object.getString("errorcode").equals("isv.BUSINESS_LIMIT_CONTROL")) {
                        msg.what = -7;
                    }
                    else {
                        msg.what = -100;
                    }
                    this.dialog.messageHandler.sendMessage(msg);
                }
                else {
                    msg.what = 153;
                    this.dialog.messageHandler.sendMessage(msg);
                }
            }
            else {
                msg.what = 404;
                this.dialog.messageHandler.sendMessage(msg);
            }
        }
        catch (JSONException e) {
            this.dialog.messageHandler.sendEmptyMessage(-100);
        }
        catch (URISyntaxException e3) {}
    }
}
