/*
 * Shows the user's valid coupons and discount tickets in a grid sized to the screen's orientation.
 * onCreate builds the layout, wires listeners that each get this activity, and asks ApiClient for
 * coupons at the offset loadedCount, passing the shared handler. parseTickets turns each JSON
 * ticket into a map of strings appended to couponList. CouponsAdapter reads those maps by position
 * and parses the numbers back out for display. Leaving through the back key goes through
 * closeWithReport, which sends a click report before finishing.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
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

/**
 * The fields are package-visible so that the handler and listener classes, which are built with
 * this activity, can read and change the views and the coupon list.
 */
public class CouponsActivity extends Activity
{
  /**
   * The pattern always gives two decimals and at least one integer digit, so amounts in cents
   * divided by 100 show as 1250 → "12.50" and 5 → "0.05".
   */
  private DecimalFormat priceFormat;
  private DisplayMetrics metrics;
  private int orientation;
  /**
   * itemWidth and itemHeight are set once in onCreate from the screen width, and applied to each
   * newly inflated grid item.
   */
  private int itemWidth;
  private int itemHeight;
  CouponsAdapter adapter;
  Animation animation;
  GridView couponsList;
  ImageView loadingImage;
  LinearLayout loadingAnimation;
  LinearLayout noNetworkLayout;
  ImageView loadingImageBottom;
  LinearLayout loadingAnimationBottom;
  LinearLayout loadingMoreLayout;
  LinearLayout moreButton;
  TextView moreText;
  private LinearLayout backButton;
  /**
   * The "parent" extra prefixes the click report's name. A missing extra makes the concatenation
   * read "null-coupon".
   */
  String parent;
  int loadedCount = 0;
  int pageSize = 0;
  int lastPageCount = 0;
  /**
   * Each map holds the string keys overamount, reduceamount, category, rate, name, enddate and
   * ticketid. The adapter and the grid both index into this list by position.
   */
  ArrayList<Map<String, String>> couponList = new ArrayList();

  private final int STATE_IDLE = 1;
  private final int STATE_LOADING = 2;
  private final int STATE_EMPTY = 3;
  private final int STATE_ERROR = 4;
  private final int STATE_DONE = 5;
  private LinearLayout couponsHistory;
  LinearLayout noRecordsLayout;
  /**
   * The handler is created during field initialisation with this activity, before onCreate runs.
   * It receives the messages sent from onCreate and onDestroy and is passed to ApiClient for the
   * response.
   */
  Handler handler = new CouponsHandler(this);

  /**
   * Reports a click with code "98" under the parent's coupon name before finishing. It is the only
   * exit path reached through the back key.
   */
  final void closeWithReport()
  {
    DeviceInfoReporter.reportClick(this.parent + "-coupon", "98", "");
    finish();
  }

  /**
   * Appends each entry of "tickets" to couponList as a map of strings, so the adapter later parses
   * numbers back out. On a JSONException the entries already added stay in the list, and loadedCount is
   * still updated.
   */
  public final void parseTickets(JSONObject paramJSONObject)
  {
    try
    {
      // getJSONArray throws when "tickets" is absent, so nothing is added in that case.
      JSONArray localJSONArray = paramJSONObject.getJSONArray("tickets");
      for (int i = 0; i < localJSONArray.length(); ++i)
      {
        Map localMap = new HashMap();
        JSONObject localJSONObject = (JSONObject)localJSONArray.opt(i);
        // optInt and optLong yield 0 for a missing key, so absent amounts, rate or date become "0"
        // rather than failing. optString yields an empty string.
        localMap.put("overamount", localJSONObject.optInt("overamount") + "");
        localMap.put("reduceamount", localJSONObject.optInt("reduceamount") + "");
        localMap.put("category", localJSONObject.optString("category"));
        localMap.put("rate", localJSONObject.optInt("rate") + "");
        localMap.put("name", localJSONObject.optString("name"));
        // enddate is kept in seconds. The adapter and the detail screen multiply it by 1000 before
        // building a Date.
        localMap.put("enddate", localJSONObject.optLong("enddate") + "");
        // The JSON key "id" is stored under "ticketid".
        localMap.put("ticketid", localJSONObject.optInt("id") + "");
        this.couponList.add(localMap);
      }
    }
    catch (JSONException localJSONException)
    {
    }
    // loadedCount equals the number of coupons held so far; it is what onCreate passes to
    // requestCoupons, so it serves as the paging offset.
    this.loadedCount = this.couponList.size();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The no-title feature must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Configuration uses 1 for portrait and 2 for landscape. Any other value sets no layout and
    // leaves the item size at 0.
    this.orientation = getResources().getConfiguration().orientation;
    this.metrics = new DisplayMetrics();
    getWindow().getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
    this.priceFormat = new DecimalFormat("######0.00");
    this.parent = getIntent().getStringExtra("parent");
    DeviceInfoReporter.reportDetail("coupon", this.parent);
    if (this.orientation == 1)
    {
      // For a 1080-pixel-wide portrait screen the width is 1080 / 1.12 = 964 and the height is 964
      // / 2.8 = 344, truncated each time.
      this.itemWidth = ((int)(this.metrics.widthPixels / 1.12D));
      this.itemHeight = ((int)(this.itemWidth / 2.8D));
      setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_coupons_portrait"));
    }
    else if (this.orientation == 2)
    {
      // The divisor is twice the portrait one, so each item takes half the share of the width. For
      // example, 1920 / 2.24 = 857 wide and 857 / 2.8 = 306 high.
      this.itemWidth = ((int)(this.metrics.widthPixels / 2.24D));
      this.itemHeight = ((int)(this.itemWidth / 2.8D));
      setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_coupons_landscape"));
    }
    // Ids are resolved by name at runtime through the application context. Both layouts must
    // define every name looked up below, or findViewById returns null and the casts and
    // setOnClickListener calls fail.
    this.moreText = ((TextView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_more_text")));
    
    backButton = ((LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_back_btn")));
    this.noNetworkLayout = ((LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_no_network")));
    this.moreButton = ((LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_more")));
    this.noRecordsLayout = ((LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_no_records")));
    this.loadingAnimation = ((LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_loading_animation")));
    this.loadingImage = ((ImageView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_loading_image")));
    this.loadingAnimationBottom = ((LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_loading_animation_bottom")));
    this.loadingImageBottom = ((ImageView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_loading_image_bottom")));
    this.loadingMoreLayout = ((LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_loading_more_layout")));
    this.couponsList = ((GridView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_coupons_list")));
    this.couponsHistory = ((LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_coupons_history")));
    this.couponsHistory.setOnClickListener(new CouponsHistoryOpenListener(this));
    this.moreButton.setOnClickListener(new MoreClickListener(this));
    backButton.setOnClickListener(new CouponsBackClickListener(this));
    this.couponsList.setOnScrollListener(new CouponsScrollListener(this));
    this.couponsList.setOnItemClickListener(new CouponItemClickListener(this));
    // Message 3 goes into the handler's queue before the coupon request is issued with the same
    // handler.
    this.handler.sendEmptyMessage(3);
    // On the first request loadedCount is 0, since no tickets have been parsed yet.
    ApiClient.requestCoupons(this.handler, this.loadedCount, XYSdkState.ticketStatusValid);
  }

  protected void onDestroy()
  {
    // Message 5 is sent only when an animation exists and has started.
    if ((this.animation != null) && (this.animation.hasStarted()))
      this.handler.sendEmptyMessage(5);
    super.onDestroy();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // A repeat count of 0 takes only the first press of the back key, so holding the
    // key reports and finishes once.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
    {
      closeWithReport();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Backs the grid directly with couponList, so appending to the list shows up once the grid
   * re-reads the adapter. The item id is simply the position.
   */
  final class CouponsAdapter extends BaseAdapter
  {
    public final int getCount()
    {
      return CouponsActivity.this.couponList.size();
    }

    public final Object getItem(int paramInt)
    {
      return CouponsActivity.this.couponList.get(paramInt);
    }

    public final long getItemId(int paramInt)
    {
      return paramInt;
    }

    /**
     * A view is inflated and its holder stored in the tag only when no recycled view is offered.
     * Later calls reuse the holder and only rebind text and visibility.
     */
    public final View getView(int position, View convertView, ViewGroup viewGroup)
    {
      CouponsActivity.CouponsAdapter.ViewHolder localViewHolder = null;
      String category = CouponsActivity.this.couponList.get(position).get("category");
      if (convertView == null)
      {
        localViewHolder = new CouponsActivity.CouponsAdapter.ViewHolder();
        convertView = LayoutInflater.from(CouponsActivity.this).inflate(ResourceIds.getResourceId(CouponsActivity.this.getApplicationContext(), "layout", "xysdk_discount_item"), null);
        localViewHolder.couponItem = ((LinearLayout)convertView.findViewById(ResourceIds.getResourceId(CouponsActivity.this.getApplicationContext(), "id", "xysdk_coupons_item")));
        // Sizes are set only on inflation, since a recycled view already carries them.
        localViewHolder.couponItem.getLayoutParams().height = CouponsActivity.this.itemHeight;
        localViewHolder.couponItem.getLayoutParams().width = CouponsActivity.this.itemWidth;
        localViewHolder.rateFirst = ((TextView)convertView.findViewById(ResourceIds.getResourceId(CouponsActivity.this.getApplicationContext(), "id", "xysdk_rate_first")));
        localViewHolder.rateText = ((TextView)convertView.findViewById(ResourceIds.getResourceId(CouponsActivity.this.getApplicationContext(), "id", "xysdk_xysdk_rate_text")));
        localViewHolder.reduceAmountText = ((TextView)convertView.findViewById(ResourceIds.getResourceId(CouponsActivity.this.getApplicationContext(), "id", "xysdk_reduceamount")));
        localViewHolder.overAmountText = ((TextView)convertView.findViewById(ResourceIds.getResourceId(CouponsActivity.this.getApplicationContext(), "id", "xysdk_overamount")));
        localViewHolder.validityDate = ((TextView)convertView.findViewById(ResourceIds.getResourceId(CouponsActivity.this.getApplicationContext(), "id", "xysdk_validity_dete")));
        localViewHolder.title = ((TextView)convertView.findViewById(ResourceIds.getResourceId(CouponsActivity.this.getApplicationContext(), "id", "xysdk_coupons_title")));
        localViewHolder.couponLayout = ((LinearLayout)convertView.findViewById(ResourceIds.getResourceId(CouponsActivity.this.getApplicationContext(), "id", "xysdk_coupons_layout_item")));
        localViewHolder.discountLayout = ((LinearLayout)convertView.findViewById(ResourceIds.getResourceId(CouponsActivity.this.getApplicationContext(), "id", "xysdk_discount_layout_item")));
        convertView.setTag(localViewHolder);
      }
      else
      {
        localViewHolder = (CouponsActivity.CouponsAdapter.ViewHolder)convertView.getTag();
      }
      localViewHolder.title.setText(CouponsActivity.this.couponList.get(position).get("name"));
      SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
      // enddate is in seconds, so multiplying by 1000 gives the milliseconds Date expects. The
      // result is formatted as year-month-day after a fixed label.
      Date localDate = new Date(Long.parseLong(CouponsActivity.this.couponList.get(position).get("enddate").toString()) * 1000L);
      String str = localSimpleDateFormat.format(localDate);
      localViewHolder.validityDate.setText("有效期至" + str);
      // A category other than "discount" or "coupon" changes neither layout's visibility or texts,
      // so a recycled view keeps what its previous item showed.
      if (category.equals("discount"))
      {
        localViewHolder.discountLayout.setVisibility(View.VISIBLE);
        localViewHolder.couponLayout.setVisibility(View.GONE);
        String rate = CouponsActivity.this.couponList.get(position).get("rate");
        // The rate is in tenths, split into its whole part and its tenth: "8" and ".5折" for "85",
        // "0" and ".5折" for "5".
        localViewHolder.rateFirst.setText(String.valueOf(Integer.parseInt(rate) / 10));
        localViewHolder.rateText.setText("." + Integer.parseInt(rate) % 10 + "折");
      }
      else if (category.equals("coupon"))
      {
        localViewHolder.discountLayout.setVisibility(View.GONE);
        localViewHolder.couponLayout.setVisibility(View.VISIBLE);
        // Amounts are in cents. overamount 5000 and reduceamount 500 display as "消费满50.00元可用" and
        // "￥5.00".
        int overAmount = Integer.parseInt(CouponsActivity.this.couponList.get(position).get("overamount"));
        int reduceAmount = Integer.parseInt(CouponsActivity.this.couponList.get(position).get("reduceamount"));
        localViewHolder.reduceAmountText.setText("￥" + CouponsActivity.this.priceFormat.format(reduceAmount / 100.0D));
        localViewHolder.overAmountText.setText("消费满" + CouponsActivity.this.priceFormat.format(overAmount / 100.0D) + "元可用");
      }
      return convertView;
    }

    /**
     * Caches the looked-up child views of one item view, so findViewById runs only when the view
     * is first inflated.
     */
    private final class ViewHolder
    {
      private TextView rateText;
      private TextView title;
      private TextView rateFirst;
      private TextView reduceAmountText;
      private TextView overAmountText;
      private LinearLayout couponLayout;
      private TextView validityDate;
      private LinearLayout discountLayout;
      private LinearLayout couponItem;
    }
  }
}
