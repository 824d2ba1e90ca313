/*
 * Sends a signed logout form for a username to the account endpoint, then reports to
 * XYSDK.handler. After the post returns it sends message code 3 carrying the payload; if building
 * or sending the request throws, it sends code 404 instead. The response body is not inspected, so
 * any returned value counts as completion.
 */
package com.lorretra.xysdk;

import android.os.Message;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AccountCallback;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.NetworkHelper;
import com.lorretra.xysdk.tools.Param;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

final class LogoutCallbackTask implements Runnable {
   private final AccountCallback callback;
   private final String payload;
   private final String username;

   LogoutCallbackTask(String username, String payload, AccountCallback callback) {
      this.username = username;
      this.payload = payload;
      this.callback = callback;
   }

   @Override
   public final void run() {
      // The message is obtained before the try so that both the success and failure paths send the
      // same instance.
      Message message = XYSDK.handler.obtainMessage();

      try {
         List<Param> params = new ArrayList<>();
         params.add(new NameValuePair("action", "logout"));
         params.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
         params.add(new NameValuePair("channel", XYSdkState.channel));
         params.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
         params.add(new NameValuePair("username", this.username));
         // Property and clientversion are added after the sign, so they are not covered by it.
         params.add(new NameValuePair("sign", AppUtils.buildSignedQuery(params, XYSdkState.gameParamInfo.getAppsecret())));
         params.add(new NameValuePair("property", XYSdkState.deviceProperty));
         params.add(new NameValuePair("clientversion", "511"));
         NetworkHelper.postFormWithFallback(new URI(XYSdkState.accountUrl), params);
         message.obj = this.payload;
         message.what = 3;
         XYSDK.handler.sendMessage(message);
      } catch (Exception e) {
         // On failure obj stays unset, so the handler receives code 404 with no payload.
         message.what = 404;
         XYSDK.handler.sendMessage(message);
         return;
      }
   }
}
