/*
 * Signs in with an account and password on a background thread. It builds a signed form, posts it
 * to the account endpoint, and when the response's "rc" is 0 it updates the SDK user info, stores
 * the credentials and posts a success runnable to the activity's UI thread. Any other outcome,
 * whether an empty response, a nonzero rc or an exception, clears the login status through XYSDK.
 */
package com.lorretra.xysdk;

import android.app.Activity;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.NetworkHelper;
import com.lorretra.xysdk.tools.Param;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class LoginTask implements Runnable {
   private final Activity activity;
   private final String password;
   private final String account;

   LoginTask(String password, String account, Activity activity) {
      this.password = password;
      this.account = account;
      this.activity = activity;
   }

   @Override
   public final void run() {
      try {
         List<Param> params = new ArrayList<>();
         params.add(new NameValuePair("action", "login"));
         params.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
         params.add(new NameValuePair("channel", XYSdkState.channel));
         params.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
         params.add(new NameValuePair("password", password));
         // phone numbers are sent under their own key
         if (!AppUtils.isPhoneNumber(account))
            params.add(new NameValuePair("username", account));
         else
            params.add(new NameValuePair("phonenumber", account));
         // The sign covers only the fields added so far, action through username or phonenumber;
         // property and clientversion are appended after it and stay outside the signature.
         params.add(new NameValuePair("sign", AppUtils.buildSignedQuery(params, XYSdkState.gameParamInfo.getAppsecret())));
         params.add(new NameValuePair("property", XYSdkState.deviceProperty));
         params.add(new NameValuePair("clientversion", "511"));
         String response = NetworkHelper.postFormWithFallback(new URI(XYSdkState.accountUrl), params);
         if(response != null && !response.equals("")){
            JSONObject result = new JSONObject(response);
            // getInt throws if "rc" is missing, which the catch below treats as a failed login.
            if (result.getInt("rc") == 0) {
               XYSDK.updateUserInfo(result);
               // Credentials are remembered only after the user info update returns, so an
               // exception there leaves nothing stored and clears the login status instead.
               XYSdkState.rememberAccount(account, password);
               // The success runnable is posted to the activity's UI thread because this task runs
               // off the main thread; it receives this task as its argument.
               activity.runOnUiThread(new LoginSuccessRunnable(this));
               return;
            }
            else {
               XYSDK.clearLoginStatus();
               return;
            }
         }
         else {
            XYSDK.clearLoginStatus();
            return;
         }
      } catch (Exception e) {
         XYSDK.clearLoginStatus();
         return;
      }
   }
}
