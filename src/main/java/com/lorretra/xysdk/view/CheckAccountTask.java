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

/**
 * Runs off the UI thread and always reports exactly one message to the dialog's handler, whatever
 * the outcome.
 */
final class CheckAccountTask
  implements Runnable
{
  final PhoneRegisterSendSmsClickListener listener;
  
  CheckAccountTask(PhoneRegisterSendSmsClickListener paramPhoneRegisterSendSmsClickListener) {
    this.listener = paramPhoneRegisterSendSmsClickListener;
  }
  
  @Override
  public final void run()
  {
    Message localMessage = this.listener.dialog.messageHandler.obtainMessage();
    try
    {
      List<Param> localList = new ArrayList<>();
      localList.add(new NameValuePair("action", "check_account"));
      localList.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
      localList.add(new NameValuePair("channel", XYSdkState.channel));
      localList.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
      localList.add(new NameValuePair("phonenumber", this.listener.dialog.phoneNumber));
      // The signature covers only the parameters added before it, so clientversion is left out of
      // the signed set; adding new params after this line keeps them unsigned.
      localList.add(new NameValuePair("sign", AppUtils.buildSignedQuery(localList, XYSdkState.gameParamInfo.getAppsecret())));
      localList.add(new NameValuePair("clientversion", "511"));
      String str = NetworkHelper.postFormWithFallback(new URI(XYSdkState.accountUrl), localList);
      // A null or empty response is treated like a network failure and reported as 404.
      if ((str != null) && (!str.equals("")))
      {
        // Server codes are mapped onto the dialog's message codes: -2 to -4, -16 to 98, any other
        // nonzero to -100, zero to 0.
        int i = new JSONObject(str).getInt("rc");
        if (i == -2) {
          localMessage.what = -4;
        } else if (i == -16) {
          localMessage.what = 98;
        } else if (i != 0) {
          localMessage.what = -100;
        } else {
          localMessage.what = 0;
        }
        this.listener.dialog.messageHandler.sendMessage(localMessage);
        return;
      }
      localMessage.what = 404;
      this.listener.dialog.messageHandler.sendMessage(localMessage);
      return;
    }
    catch (Exception localException)
    {
      localMessage.what = 404;
      this.listener.dialog.messageHandler.sendMessage(localMessage);
    }
  }
}
