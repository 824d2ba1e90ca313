/*
 * Shows the user's past coupons and discounts in a grid. onCreate picks the layout and item size
 * from the screen orientation, binds the views and listeners, posts a loading message to
 * CouponsHistoryHandler and asks ApiClient for the first page. parseCoupons turns each JSON ticket
 * into a string map in the shared coupons list, and CouponAdapter renders those maps as rows.
 * loadedCount, the list size after the last parse, is the offset for the next request. Back
 * presses and the back button both go through reportAndFinish.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.ResourceIds;

public class CouponsHistoryActivity extends Activity
{
  /**
   * Tag passed in the "parent" intent extra. It is prefixed to the click report and sent with the
   * detail report.
   */
  String parentTag;
  private LinearLayout backButton;
  LinearLayout loadingMoreLayout;
  LinearLayout moreLayout;
  LinearLayout loadingAnimationBottom;
  LinearLayout noNetworkLayout;
  LinearLayout noRecordsLayout;
  LinearLayout loadingAnimationLayout;
  private LinearLayout couponsLayout;
  TextView moreText;
  ImageView loadingImageBottom;
  ImageView loadingImage;
  GridView couponsList;
  private int orientation;
  private DisplayMetrics metrics;
  Animation loadingAnimation;
  /**
   * Reads the coupons list directly, so rows reflect whatever parseCoupons has appended so far.
   */
  CouponAdapter adapter;
  private int couponWidth;
  private int couponHeight;
  private DecimalFormat priceFormat;
  /**
   * Each map holds string values keyed overamount, reduceamount, category, name, rate, enddate,
   * ticketid and usedid. Numbers are stored as decimal strings and parsed back in getView.
   */
  ArrayList<Map<String, String>> coupons = new ArrayList<>();
  /**
   * Offset passed to ApiClient.requestCoupons. It is 0 for the first request and then equals
   * coupons.size() after each parse.
   */
  int loadedCount = 0;
  int lastPageCount = 0;
  int pageSize = 0;
  private final int msgSuccess = 1;
  private final int msgFailure = 2;
  private final int msgLoading = 3;
  private final int msgStopAnimation = 5;
  private final int msgNoMore = 4;
  /**
   * The handler receives msgLoading before the first request and msgStopAnimation from onDestroy.
   * The ApiClient call also gets it, so replies for this screen go to the same handler.
   */
  Handler handler = new CouponsHistoryHandler(this);

  /**
   * Shared by the back key and the back button, so both exits send the same click report before
   * closing.
   */
  final void reportAndFinish()
  {
    DeviceInfoReporter.reportClick(parentTag + "-couponhistory", "98", "");
    finish();
  }

  // 将 "tickets" 数组中的每张券追加到列表中
  public final void parseCoupons(JSONObject object)
  {
    try
    {
      // Missing "tickets" throws here and nothing is added. Entries appended before a later
      // failure stay in the list.
      JSONArray jsonArray = object.getJSONArray("tickets");
      for (int index = 0; index < jsonArray.length(); index++)
      {
        HashMap<String, String> map = new HashMap<>();
        JSONObject ticket = (JSONObject) jsonArray.opt(index);
        // Absent numeric fields become "0" through optInt or optLong, so the Integer.parseInt
        // calls in getView get digits for these keys.
        map.put("overamount", ticket.optInt("overamount") + "");
        map.put("reduceamount", ticket.optInt("reduceamount") + "");
        map.put("category", ticket.optString("category"));
        map.put("name", ticket.optString("name"));
        map.put("rate", ticket.optInt("rate") + "");
        map.put("enddate", ticket.optLong("enddate") + "");
        map.put("ticketid", ticket.optInt("id") + "");
        map.put("usedid", ticket.optInt("usedid") + "");
        coupons.add(map);
      }
    }
    catch (JSONException e)
    {
      // 解析失败时保留已解析的条目
    }
    // Set even on failure, so the next page request starts after every entry already in the list.
    this.loadedCount = coupons.size();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Only portrait and landscape set a layout below. The findViewById lookups that follow depend
    // on one of those branches having run.
    this.orientation = getResources().getConfiguration().orientation;
    metrics = new DisplayMetrics();
    priceFormat = new DecimalFormat("######0.00");
    getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    parentTag = getIntent().getStringExtra("parent");
    DeviceInfoReporter.reportDetail("couponhistory", parentTag);
    if (orientation == Configuration.ORIENTATION_PORTRAIT)
    {
      // Portrait fits one coupon per row at most of the screen width. For example, a width of 1080
      // gives 1080 / 1.12 = 964 and a height of 964 / 2.8 = 344.
      couponWidth = (int)(metrics.widthPixels / 1.12);
      couponHeight = (int)(couponWidth / 2.8);
      setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_coupons_history_portrait"));
    }
    else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      // Landscape halves the per-item width so two coupons fit side by side. For example, 1920 /
      // 2.24 = 857 wide and 857 / 2.8 = 306 high.
      couponWidth = (int)(metrics.widthPixels / 2.24);
      couponHeight = (int)(couponWidth / 2.8);
      setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_coupons_history_landscape"));
    }
    // The adapter is created here but is not attached to couponsList in this method.
    adapter = new CouponAdapter();
    moreText = (TextView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_more_text"));
    backButton = (LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_back_btn"));
    noNetworkLayout = (LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_no_network"));
    moreLayout = (LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_more"));
    noRecordsLayout = (LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_no_records"));
    loadingAnimationLayout = (LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_loading_animation"));
    loadingImage = (ImageView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_loading_image"));
    loadingAnimationBottom = (LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_loading_animation_bottom"));
    loadingImageBottom = (ImageView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_loading_image_bottom"));
    loadingMoreLayout = (LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_loading_more_layout"));
    couponsList = (GridView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_coupons_list"));
    couponsLayout = (LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_coupons_layout"));
    couponsLayout.setOnClickListener(new CouponsOpenListener(this));
    moreLayout.setOnClickListener(new MoreClickListener(this));
    backButton.setOnClickListener(new CouponsHistoryBackClickListener(this));
    couponsList.setOnScrollListener(new CouponsHistoryScrollListener(this));
    // The first page is asked for once, when the screen opens; later pages only through the
    // "more" row and the scroll listener.
    handler.sendEmptyMessage(msgLoading);
    ApiClient.requestCoupons(handler, loadedCount, XYSdkState.ticketStatusInvalid);
  }

  @Override
  protected void onDestroy()
  {
    // Sends the stop message only when an animation exists and has started.
    if (loadingAnimation != null && loadingAnimation.hasStarted())
    {
      handler.sendEmptyMessage(msgStopAnimation);
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // A repeat count of 0 reacts only to the first press, not to the auto-repeats of a held key.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
    {
      reportAndFinish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Recycles row views through ViewHolder tags. Each row's look is chosen by the "category" value
   * of its map.
   */
  final class CouponAdapter extends BaseAdapter
  {
    public final int getCount()
    {
      return CouponsHistoryActivity.this.coupons.size();
    }

    public final Object getItem(int paramInt)
    {
      return CouponsHistoryActivity.this.coupons.get(paramInt);
    }

    public final long getItemId(int paramInt)
    {
      // Every row reports id 0.
      return 0L;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      CouponAdapter.ViewHolder localViewHolder;
      String str = CouponsHistoryActivity.this.coupons.get(paramInt).get("category");
      // A new row is inflated and its views looked up once. The holder is stored as the view's tag
      // so later reuses skip the lookups.
      if (paramView == null)
      {
        localViewHolder = new ViewHolder();
        paramView = LayoutInflater.from(CouponsHistoryActivity.this).inflate(ResourceIds.getResourceId(CouponsHistoryActivity.this.getApplicationContext(), "layout", "xysdk_discount_history_item"), null);
        localViewHolder.rateFirst = ((TextView)paramView.findViewById(ResourceIds.getResourceId(CouponsHistoryActivity.this.getApplicationContext(), "id", "xysdk_rate_first")));
        localViewHolder.rateSecond = ((TextView)paramView.findViewById(ResourceIds.getResourceId(CouponsHistoryActivity.this.getApplicationContext(), "id", "xysdk_xysdk_rate_text")));
        localViewHolder.reduceAmount = ((TextView)paramView.findViewById(ResourceIds.getResourceId(CouponsHistoryActivity.this.getApplicationContext(), "id", "xysdk_reduceamount")));
        localViewHolder.overAmount = ((TextView)paramView.findViewById(ResourceIds.getResourceId(CouponsHistoryActivity.this.getApplicationContext(), "id", "xysdk_overamount")));
        localViewHolder.couponItemLayout = ((LinearLayout)paramView.findViewById(ResourceIds.getResourceId(CouponsHistoryActivity.this.getApplicationContext(), "id", "xysdk_coupons_layout_item")));
        localViewHolder.discountItemLayout = ((LinearLayout)paramView.findViewById(ResourceIds.getResourceId(CouponsHistoryActivity.this.getApplicationContext(), "id", "xysdk_discount_layout_item")));
        localViewHolder.couponItem = ((LinearLayout)paramView.findViewById(ResourceIds.getResourceId(CouponsHistoryActivity.this.getApplicationContext(), "id", "xysdk_coupons_item")));
        // Every row gets the couponWidth and couponHeight computed in onCreate for the current
        // orientation.
        localViewHolder.couponItem.getLayoutParams().height = CouponsHistoryActivity.this.couponHeight;
        localViewHolder.couponItem.getLayoutParams().width = CouponsHistoryActivity.this.couponWidth;
        localViewHolder.validityDate = ((TextView)paramView.findViewById(ResourceIds.getResourceId(CouponsHistoryActivity.this.getApplicationContext(), "id", "xysdk_validity_dete")));
        localViewHolder.titleText = ((TextView)paramView.findViewById(ResourceIds.getResourceId(CouponsHistoryActivity.this.getApplicationContext(), "id", "xysdk_coupons_title")));
        localViewHolder.typeImage = ((ImageView)paramView.findViewById(ResourceIds.getResourceId(CouponsHistoryActivity.this.getApplicationContext(), "id", "xysdk_coupons_type")));
        paramView.setTag(localViewHolder);
      }
      else
      {
        localViewHolder = (CouponAdapter.ViewHolder)paramView.getTag();
      }
      // "discount" shows the rate layout and "coupon" shows the amount layout. The two branches
      // toggle the same pair of layouts in opposite directions, so a recycled row switches cleanly
      // between them.
      if (str.equals("discount"))
      {
        localViewHolder.discountItemLayout.setVisibility(View.VISIBLE);
        localViewHolder.couponItemLayout.setVisibility(View.GONE);
        String str2 = CouponsHistoryActivity.this.coupons.get(paramInt).get("rate");
        // The rate is in tenths: the whole part and the tenth. For example, rate 85 shows "8" and
        // ".5折", and rate 5 shows "0" and ".5折".
        localViewHolder.rateFirst.setText(String.valueOf(Integer.parseInt(str2) / 10));
        localViewHolder.rateSecond.setText("." + Integer.parseInt(str2) % 10 + "折");
        localViewHolder.rateFirst.setTextColor(Color.parseColor("#555555"));
        localViewHolder.rateSecond.setTextColor(Color.parseColor("#555555"));
      }
      else if (str.equals("coupon"))
      {
        localViewHolder.discountItemLayout.setVisibility(View.GONE);
        localViewHolder.couponItemLayout.setVisibility(View.VISIBLE);
        // Amounts are in hundredths and divided by 100 for display. For example, reduceamount 1500
        // shows "￥15.00", and overamount 5 shows "0.05" in the spend-threshold text.
        int i = Integer.parseInt(CouponsHistoryActivity.this.coupons.get(paramInt).get("overamount"));
        int j = Integer.parseInt(CouponsHistoryActivity.this.coupons.get(paramInt).get("reduceamount"));
        localViewHolder.reduceAmount.setText("￥" + CouponsHistoryActivity.this.priceFormat.format(j / 100.0D));
        localViewHolder.overAmount.setText("消费满" + CouponsHistoryActivity.this.priceFormat.format(i / 100.0D) + "元可使用");
        localViewHolder.reduceAmount.setTextColor(Color.parseColor("#555555"));
        localViewHolder.overAmount.setTextColor(Color.parseColor("#555555"));
      }
      String str1 = CouponsHistoryActivity.this.coupons.get(paramInt).get("usedid");
      if ((str1 != null) && (str1.length() != 0))
      {
        // A usedid above 0 marks the coupon as used. Zero or a negative value shows the expired
        // image instead.
        if (Integer.parseInt(str1) > 0)
          localViewHolder.typeImage.setImageResource(ResourceIds.getResourceId(CouponsHistoryActivity.this.getApplicationContext(), "drawable", "xysdk_coupon_used"));
        else
          localViewHolder.typeImage.setImageResource(ResourceIds.getResourceId(CouponsHistoryActivity.this.getApplicationContext(), "drawable", "xysdk_coupon_expire"));
      }
      // Every history row uses the same background regardless of category.
      localViewHolder.couponItem.setBackgroundResource(ResourceIds.getResourceId(CouponsHistoryActivity.this.getApplicationContext(), "drawable", "xysdk_coupons_expired_bg"));
      localViewHolder.titleText.setText(CouponsHistoryActivity.this.coupons.get(paramInt).get("name"));
      // enddate is in seconds and is multiplied by 1000 for Date. For example, 86400 formats as
      // the day after the epoch in the device's time zone.
      String str3 = new SimpleDateFormat("yyyy-MM-dd").format(new Date(1000L * Long.parseLong(CouponsHistoryActivity.this.coupons.get(paramInt).get("enddate").toString())));
      localViewHolder.validityDate.setText("有效期至" + str3);
      return paramView;
    }

    /**
     * Caches one row's views so getView only sets their content on reuse.
     */
    private final class ViewHolder
    {
      private TextView overAmount;
      private TextView validityDate;
      private TextView titleText;
      private TextView rateSecond;
      private TextView rateFirst;
      private TextView reduceAmount;
      private LinearLayout couponItem;
      private LinearLayout couponItemLayout;
      private LinearLayout discountItemLayout;
      private ImageView typeImage;

      private ViewHolder()
      {
      }
    }
  }
}
