/*
 * Posts a signed JSON request carrying the app id, both channels, the stored credentials and a
 * count/position pair to the install-fetch endpoint, running as a background runnable. The
 * signature comes from AppUtils.buildSignedQuery over a separate Param list holding the same seven
 * fields. It is then added to the JSON body under "sign". Every field is read from shared
 * XYSdkState when the task runs, so that state must be initialised before it is scheduled.
 */
package com.lorretra.xysdk;

import com.google.gson.Gson;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.NetworkHelper;
import com.lorretra.xysdk.tools.Param;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class InstalledAppFetchTask implements Runnable {
   private final ResultCallback callback;
   private final int count;
   private final int position;

   InstalledAppFetchTask(int count, int position, ResultCallback callback) {
      this.count = count;
      this.position = position;
      this.callback = callback;
   }

   @Override
   public final void run() {
      try {
         // the sign is computed over these fields, the request body is the JSON map below
         List<Param> params = new ArrayList<>();
         params.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
         params.add(new NameValuePair("channel", XYSdkState.channel));
         // Count and position are sent as decimal strings in both the signed list and the body,
         // e.g. count 20 and position 0 become "20" and "0".
         params.add(new NameValuePair("count", "" + this.count));
         params.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
         // The password is read from user preferences under "UserPassWordM1", defaulting to an
         // empty string when absent; the body below reads the same key again.
         params.add(new NameValuePair("password", XYSdkState.userPreferences.getString("UserPassWordM1", "")));
         params.add(new NameValuePair("position", "" + this.position));
         params.add(new NameValuePair("username", XYSdkState.username));
         Map body = new HashMap();
         body.put("appid", XYSdkState.gameParamInfo.getAppid());
         body.put("channel", XYSdkState.channel);
         body.put("count", this.count+"");
         body.put("hostchannel", XYSdkState.hostChannel);
         body.put("password", XYSdkState.userPreferences.getString("UserPassWordM1", ""));
         body.put("position", this.position+"");
         body.put("username", XYSdkState.username);
         // The sign is put into the body last and is not itself part of the list it is computed
         // from.
         body.put("sign", AppUtils.buildSignedQuery(params, XYSdkState.gameParamInfo.getAppsecret()));
         String response = NetworkHelper.postWithFallback(new URI(XYSdkState.installFetchUrl), new Gson().toJson(body));
         // A null or empty response skips parsing; a response that is not a JSON object throws and
         // lands in the catch.
         if(response != null && !response.equals("")){
            (new JSONObject(response)).optInt("rc");
         }
         return;
      } catch (Exception e) {
         // Any failure, such as a malformed URL or uninitialised SDK state, is only logged and the
         // task ends.
         e.printStackTrace();
         return;
      }
   }
}
