/*
 * Background job that asks the account server whether the phone number in the registration dialog
 * can be used. It reports the outcome to the dialog's handler as a Message code. The request is
 * signed from the params added so far with the app secret and then posted, and each path,
 * including exceptions, ends by sending one message.
 */
package com.lorretra.xysdk.view;

import android.os.Message;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.NetworkHelper;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.Param;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class CheckAccountTask
  implements Runnable
{
  final PhoneRegisterSendSmsClickListener listener;
  
  CheckAccountTask(PhoneRegisterSendSmsClickListener listener) {
    this.listener = listener;
  }
  
  @Override
  public final void run()
  {
    Message message = this.listener.dialog.messageHandler.obtainMessage();
    try
    {
      List<Param> params = new ArrayList<>();
      params.add(new NameValuePair("action", "check_account"));
      params.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
      params.add(new NameValuePair("channel", XYSdkState.channel));
      params.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
      params.add(new NameValuePair("phonenumber", this.listener.dialog.phoneNumber));
      // The signature is built from the five params above, so clientversion, appended after it, is
      // not covered by the sign.
      params.add(new NameValuePair("sign", AppUtils.buildSignedQuery(params, XYSdkState.gameParamInfo.getAppsecret())));
      params.add(new NameValuePair("clientversion", "511"));
      String response = NetworkHelper.postFormWithFallback(new URI(XYSdkState.accountUrl), params);
      if ((response != null) && (!response.equals("")))
      {
        // Maps the server rc to handler codes: -2 becomes -4, -16 becomes 98, any other non-zero
        // value becomes -100, and 0 stays 0.
        int rc = new JSONObject(response).getInt("rc");
        if (rc == -2) {
          message.what = -4;
        } else if (rc == -16) {
          message.what = 98;
        } else if (rc != 0) {
          message.what = -100;
        } else {
          message.what = 0;
        }
        this.listener.dialog.messageHandler.sendMessage(message);
        return;
      }
      // A null or empty reply reports 404, the same code as any exception, such as bad JSON or a
      // malformed URL.
      message.what = 404;
      this.listener.dialog.messageHandler.sendMessage(message);
      return;
    }
    catch (Exception e)
    {
      message.what = 404;
      this.listener.dialog.messageHandler.sendMessage(message);
    }
  }
}
