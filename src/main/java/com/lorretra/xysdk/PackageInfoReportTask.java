/*
 * Reports an app name and package name, together with the SDK identity and stored credentials, as
 * a signed JSON post to the install-push endpoint. The signature is built from a Param list and
 * then inserted into a separate map under "sign", which Gson serialises as the request body. The
 * map also carries clientversion, which the signed list lacks, so that field travels outside the
 * signature.
 */
package com.lorretra.xysdk;

import com.google.gson.Gson;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.NetworkHelper;
import com.lorretra.xysdk.tools.Param;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PackageInfoReportTask implements Runnable {
   private final String appName;
   private final String packageName;

   PackageInfoReportTask(String appName, String packageName) {
      this.appName = appName;
      this.packageName = packageName;
   }

   @Override
   public final void run() {
      try {
         // the sign is computed over these fields, the request body is the JSON map below
         List<Param> params = new ArrayList<>();
         params.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
         params.add(new NameValuePair("appname", this.appName));
         params.add(new NameValuePair("channel", XYSdkState.channel));
         params.add(new NameValuePair("clienttype", "mobile"));
         params.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
         params.add(new NameValuePair("packagename", this.packageName));
         // The password comes from preferences under "UserPassWordM1" and defaults to an empty
         // string; the body reads the same key again.
         params.add(new NameValuePair("password", XYSdkState.userPreferences.getString("UserPassWordM1", "")));
         params.add(new NameValuePair("username", XYSdkState.username));
         Map body = new HashMap();
         body.put("appid", XYSdkState.gameParamInfo.getAppid());
         body.put("appname", this.appName);
         body.put("channel", XYSdkState.channel);
         body.put("clienttype", "mobile");
         body.put("clientversion", "511");
         body.put("hostchannel", XYSdkState.hostChannel);
         body.put("packagename", this.packageName);
         body.put("password", XYSdkState.userPreferences.getString("UserPassWordM1", ""));
         body.put("username", XYSdkState.username);
         // The sign is computed from the eight list fields only, after the map is otherwise
         // complete.
         body.put("sign", AppUtils.buildSignedQuery(params, XYSdkState.gameParamInfo.getAppsecret()));
         // postJson takes the URL as a plain string rather than a URI, and the response is not
         // read.
         NetworkHelper.postJson(XYSdkState.installPushUrl, new Gson().toJson(body));
         return;
      } catch (Exception e) {
         // Any failure is only logged; the task reports nothing back.
         e.printStackTrace();
         return;
      }
   }
}
