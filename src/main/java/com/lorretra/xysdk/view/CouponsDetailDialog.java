/*
 * Shows one ticket's details, read from Intent extras that carry the same fields CouponsActivity
 * stores, with the id under "ticketId". onCreate converts the amounts and end date, reports the
 * detail view, finds the text views and requests the ticket's detail through ApiClient with the
 * shared handler. parseLimitInfo turns a limit-description JSON string into limitTitle and
 * limitApps on a given dialog. It is static and writes the dialog's package-visible fields, so
 * code outside the instance can call it.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.ResourceIds;

public class CouponsDetailDialog extends Activity
{
  String category;
  String rate;
  int reduceAmount;
  int overAmount;
  String endDate;
  String name;
  String limitApps;
  String limitTitle;
  DecimalFormat priceFormat;
  private String parent;
  TextView validityView;
  TextView appsView;
  TextView titleView;
  TextView rateView;
  private final int stateOne = 1;
  private final int stateTwo = 2;
  private final int stateFour = 4;
  Handler handler = new CouponDetailHandler(this);

  // Builds the applicability text from the ticket's limit type and its app list
  static void parseLimitInfo(CouponsDetailDialog dialog, String json)
  {
    // Both strings are reset to empty first. A limittype other than whitelist, blacklist or full
    // leaves them empty.
    try
    {
      JSONObject localJSONObject = new JSONObject(json);
      dialog.limitTitle = "";
      dialog.limitApps = "";
      if (localJSONObject.optString("limittype").equals("whitelist"))
      {
        dialog.limitTitle = "本折扣券适用于";
        JSONArray localJSONArray = localJSONObject.getJSONArray("apps");
        // Each app name is wrapped in quotation marks and followed by a comma, and the last name
        // gets the closing phrase instead. Two apps A and B therefore give A's segment with a
        // comma, then B's segment with the suffix.
        for (int i = 0; i < localJSONArray.length(); ++i)
        {
          JSONObject localApp = (JSONObject)localJSONArray.opt(i);
          if (i == localJSONArray.length() - 1)
            dialog.limitApps = dialog.limitApps + "\u201c" + localApp.optString("name") + "\u201c等逍遥安卓官方游戏";
          else
            dialog.limitApps = dialog.limitApps + "\u201d" + localApp.optString("name") + "\u201c，";
        }
        // An empty app list replaces the title with the retry message, the same text used when
        // parsing fails.
        if (localJSONArray.length() == 0)
        {
          dialog.limitTitle = "未获取到数据，请稍后再试";
          dialog.limitApps = "";
        }
        // The return stops the blacklist and full checks from running once the whitelist branch
        // has filled the strings.
        return;
      }
      if (localJSONObject.optString("limittype").equals("blacklist"))
      {
        dialog.limitTitle = "本折扣券适用于除";
        JSONArray localJSONArray = localJSONObject.getJSONArray("apps");
        for (int i = 0; i < localJSONArray.length(); ++i)
        {
          JSONObject localApp = (JSONObject)localJSONArray.opt(i);
          if (i == localJSONArray.length() - 1)
            dialog.limitApps = dialog.limitApps + "\u201d" + localApp.optString("name") + "\u201c以外的逍遥安卓官方游戏";
          else
            dialog.limitApps = dialog.limitApps + "\u201d" + localApp.optString("name") + "\u201c，";
        }
        if (localJSONArray.length() == 0)
        {
          dialog.limitTitle = "未获取到数据，请稍后再试";
          dialog.limitApps = "";
        }
        return;
      }
      if (localJSONObject.optString("limittype").equals("full"))
      {
        dialog.limitTitle = "本折扣券适用于所有逍遥安卓官方游戏";
        dialog.limitApps = "";
      }
    }
    catch (JSONException localJSONException)
    {
      // Reached when the string is not valid JSON or a whitelist or blacklist object lacks an
      // "apps" array, since getJSONArray throws in that case.
      dialog.limitTitle = "未获取到数据，请稍后再试";
      dialog.limitApps = "";
    }
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_coupons_detail_dialog"));
    Intent localIntent = getIntent();
    String ticketId = localIntent.getStringExtra("ticketId");
    this.category = localIntent.getStringExtra("category");
    this.name = localIntent.getStringExtra("name");
    this.rate = localIntent.getStringExtra("rate");
    // The amounts arrive as strings. A missing or non-numeric extra makes Integer.parseInt throw
    // here, ending onCreate.
    this.reduceAmount = Integer.parseInt(localIntent.getStringExtra("reduceamount"));
    this.overAmount = Integer.parseInt(localIntent.getStringExtra("overamount"));
    // The end date extra is in seconds and is multiplied to milliseconds before being formatted
    // once as year-month-day.
    this.endDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(localIntent.getStringExtra("enddate")) * 1000L));
    this.priceFormat = new DecimalFormat("######0.00");
    this.parent = localIntent.getStringExtra("parent");
    DeviceInfoReporter.reportDetail("coupondetail", this.parent);
    this.titleView = ((TextView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_coupons_detail_titile")));
    this.rateView = ((TextView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_coupons_detail_rate")));
    this.validityView = ((TextView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_coupons_validity")));
    this.appsView = ((TextView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_coupons_apps")));
    // The ticket id extra is passed as-is. The detail response is delivered to this dialog's
    // handler.
    ApiClient.requestCouponDetail(this.handler, ticketId);
  }
}
