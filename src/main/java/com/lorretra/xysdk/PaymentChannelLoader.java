/*
 * Downloads the payment channels for the current app and channel, maps each recognised channel
 * name to a PayWay with its drawable icon, and publishes the result in the static
 * PayWayRegistry.payWays array. A null or empty response, an empty JSON array or any exception
 * clears the registry instead. The sign here is an MD5 of the four request values concatenated
 * with the app secret, not a signed query.
 */
package com.lorretra.xysdk;

import com.lorretra.xysdk.bean.PayWay;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.NetworkHelper;
import com.lorretra.xysdk.tools.Param;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.PayWayRegistry;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class PaymentChannelLoader implements Runnable {
   @Override
   public final void run() {
      try {
         List<Param> params = new ArrayList<>();
         params.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
         params.add(new NameValuePair("channel", XYSdkState.channel));
         params.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
         // memuVersion is sent as "version" and is also part of the string hashed for the sign.
         params.add(new NameValuePair("version", XYSdkState.memuVersion));
         // sign = md5(appid + channel + hostchannel + version + appsecret)
         StringBuilder signSource = (new StringBuilder(String.valueOf(XYSdkState.gameParamInfo.getAppid()))).append(XYSdkState.channel).append(XYSdkState.hostChannel).append(XYSdkState.memuVersion);
         // The values are joined with no separators, e.g. appid "100", channel "a", hostchannel
         // "b", version "3" and secret "s" hash the string "100ab3s".
         params.add(new NameValuePair("sign", AppUtils.md5(signSource.append(XYSdkState.gameParamInfo.getAppsecret()).toString())));
         params.add(new NameValuePair("clientversion", "511"));
         String response = NetworkHelper.postFormWithFallback(new URI(XYSdkState.payChannelUrl), params);
         if(response == null || "".equals(response)) {
            PayWayRegistry.clear();
            return;
         }

         // The response must be a top-level JSON array; an object or other text throws and the
         // catch clears the registry.
         JSONArray channels = new JSONArray(response);
         if(channels.length() == 0) {
            PayWayRegistry.clear();
            return;
         }

         ArrayList payWayList = new ArrayList();
         int index = 0;
         int payWayCount = 0;

         for(int i = 0; i < channels.length(); ++i) {
            // Each element must be an object with a string "name" and an integer "device", or the
            // whole load fails and the registry is cleared.
            JSONObject channelObject = (JSONObject)channels.get(i);
            String name = channelObject.getString("name");
            int device = channelObject.getInt("device");
            PayWay payWay = null;
            // Only these five names produce a PayWay and any other name is skipped. Icons are
            // looked up by drawable name through the current activity's application context, so
            // currentActivity must be set.
            if("支付宝".equals(name)) {
               payWay = new PayWay(ResourceIds.getResourceId(XYSdkState.currentActivity.getApplicationContext(), "drawable", "xysdk_alipay"), name, device);
            } else if("支付宝扫码支付".equals(name)) {
               payWay = new PayWay(ResourceIds.getResourceId(XYSdkState.currentActivity.getApplicationContext(), "drawable", "xysdk_pay_icon"), name, device);
            } else if("银联手机支付".equals(name)) {
               payWay = new PayWay(ResourceIds.getResourceId(XYSdkState.currentActivity.getApplicationContext(), "drawable", "xysdk_unionpay"), name, device);
            } else if("微信支付".equals(name)) {
               payWay = new PayWay(ResourceIds.getResourceId(XYSdkState.currentActivity.getApplicationContext(), "drawable", "xysdk_wechatpay"), name, device);
            } else if("微信扫码支付".equals(name)) {
               payWay = new PayWay(ResourceIds.getResourceId(XYSdkState.currentActivity.getApplicationContext(), "drawable", "xysdk_wechat_qr"), name, device);
            }

            if(payWay != null) {
               payWayList.add(payWay);
               // payWayCount grows in step with payWayList, so the array below is sized exactly;
               // e.g. four entries of which three are recognised give a three-element array.
               ++payWayCount;
            }
         }

         // The registry field is replaced with a new array rather than updated in place.
         PayWayRegistry.payWays = new PayWay[payWayCount];

         // Entries are copied in response order, so the registry keeps the server's ordering of
         // recognised channels.
         while(index < payWayList.size()) {
            if(payWayList.get(index) != null) {
               PayWayRegistry.payWays[index] = (PayWay)payWayList.get(index);
            }

            ++index;
         }

      } catch (Exception e) {
         // An exception clears the registry, so a single malformed element discards the whole
         // list.
         PayWayRegistry.clear();
         e.printStackTrace();
      }
   }
}
