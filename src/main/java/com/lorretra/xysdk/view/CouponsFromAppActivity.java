/*
 * Shows the user's coupons and discount tickets in two grids: tickets usable for the current
 * payment, and all the others. onCreate sizes the grid cells from the screen and inflates the
 * portrait or landscape layout. It then binds a CouponAdapter to each list and calls
 * ApiClient.requestTickets with the activity's handler. parseTickets turns a JSON reply into
 * string maps in tickets. splitCoupons sorts such a list into validCoupons and invalidCoupons,
 * which the two adapters read directly. Scrolling to the bottom reveals the load-more row, and the
 * hardware back key reports the exit before finishing.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.MyGridView;
import com.lorretra.xysdk.tools.MyScrollView;
import com.lorretra.xysdk.tools.ResourceIds;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsFromAppActivity extends Activity implements MyScrollView.OnScrollListener {
	MyScrollView scrollView;
	RelativeLayout splitLine;
	MyGridView validCouponsGrid;
	MyGridView invalidCouponsGrid;
	CouponAdapter validAdapter;
	CouponAdapter invalidAdapter;
	/**
	 * Cell size in pixels, computed once in onCreate from the screen width and applied to every
	 * inflated item.
	 */
	private int itemWidth;
	private int itemHeight;
	private int orientation;
	/**
	 * Set in onCreate to "######0.00", so amounts always show two decimals and at least one
	 * integer digit, e.g. 0.05 rather than .05.
	 */
	private DecimalFormat priceFormat;
	private DisplayMetrics displayMetrics;
	/**
	 * 更多布局
	 */
	LinearLayout moreLayout;
	/**
	 * 无网络布局
	 */
	LinearLayout noNetworkLayout;
	/**
	 * 没有数据布局
	 */
	LinearLayout noRecordsLayout;

	/**
	 * 返回按钮
	 */
	private LinearLayout backButton;
	/**
	 * 有效优惠券和无效优惠券
	 */
	ArrayList<Map<String, String>> validCoupons;
	ArrayList<Map<String, String>> invalidCoupons;
	LinearLayout loadingAnimationLayout;
	LinearLayout loadingAnimationBottomLayout;
	LinearLayout loadingMoreLayout;
	LinearLayout cancelLayout;
	TextView moreText;
	ImageView loadingImage;
	ImageView loadingImageBottom;
	Animation animation;
	/**
	 * Message codes posted to handler; the values are not in declaration order, so refer to them
	 * by name.
	 */
	private final int msgShowCoupons = 1;
	private final int msgNoRecords = 2;
	private final int msgShowLoading = 3;
	private final int msgHideLoading = 5;
	private final int msgShowLoadingBottom = 4;
	/**
	 * Replaced by each successful parseTickets call; it is not cleared when parsing fails.
	 */
	ArrayList<Map<String, String>> tickets = new ArrayList<Map<String, String>>();
	int pendingCount = 0;
	int loadedCount = 0;
	String parentId;

	/**
	 * 列表适配器
	 */
	final class CouponAdapter extends BaseAdapter {
		private Context context;
		ArrayList<Map<String, String>> coupons;
		private boolean effective;

		public CouponAdapter(Context context,
				ArrayList<Map<String, String>> coupons, boolean effective) {
			this.context = context;
			this.coupons = coupons;
			this.effective = effective;
		}

		@Override
		public final int getCount() {
			return coupons.size();
		}

		@Override
		public final Object getItem(int position) {
			return coupons.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			String category = coupons.get(position).get("category");
			// The holder pattern: views are looked up only when a row is first inflated, and
			// recycled rows reuse the cached holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(ResourceIds.getResourceId(
						getApplicationContext(), "layout", "xysdk_discount_item"), null);
				holder.itemLayout = (LinearLayout) convertView.findViewById(ResourceIds.getResourceId(
						getApplicationContext(), "id", "xysdk_coupons_item"));
				// Size is fixed only on inflation, since a recycled view already carries it.
				holder.itemLayout.getLayoutParams().height = itemHeight;
				holder.itemLayout.getLayoutParams().width = itemWidth;
				holder.validityDateText = (TextView) convertView.findViewById(ResourceIds.getResourceId(
						getApplicationContext(), "id", "xysdk_validity_dete"));
				holder.titleText = (TextView) convertView.findViewById(ResourceIds.getResourceId(
						getApplicationContext(), "id", "xysdk_coupons_title"));
				holder.rateFirstText = (TextView) convertView.findViewById(ResourceIds.getResourceId(
						getApplicationContext(), "id", "xysdk_rate_first"));
				holder.rateText = (TextView) convertView.findViewById(ResourceIds.getResourceId(
						getApplicationContext(), "id", "xysdk_xysdk_rate_text"));
				holder.couponsItemLayout = (LinearLayout) convertView.findViewById(ResourceIds.getResourceId(
						getApplicationContext(), "id", "xysdk_coupons_layout_item"));
				holder.discountItemLayout = (LinearLayout) convertView.findViewById(ResourceIds.getResourceId(
						getApplicationContext(), "id", "xysdk_discount_layout_item"));
				holder.overAmountText = (TextView) convertView.findViewById(ResourceIds.getResourceId(
						getApplicationContext(), "id", "xysdk_overamount"));
				holder.reduceAmountText = (TextView) convertView.findViewById(ResourceIds.getResourceId(
						getApplicationContext(), "id", "xysdk_reduceamount"));
				holder.showDetailLayout = (LinearLayout) convertView.findViewById(ResourceIds.getResourceId(
						getApplicationContext(), "id", "xysdk_show_detail"));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置有效和无效的样式
			if (!effective) {
				holder.itemLayout.setBackgroundResource(ResourceIds.getResourceId(
						getApplicationContext(), "drawable", "xysdk_coupons_expired_bg"));
			} else {
				holder.itemLayout.setBackgroundResource(ResourceIds.getResourceId(
						getApplicationContext(), "drawable", "xysdk_coupons_effective_bg"));
			}
			// A new listener is attached on every bind so a recycled row never keeps the position
			// of the item it showed before.
			holder.showDetailLayout.setOnClickListener(new ShowDetailClickListener(this, position));
			holder.titleText.setText(coupons.get(position).get("name"));
			// enddate is stored as seconds, so it is multiplied by 1000 to get the milliseconds
			// Date expects, then formatted in the default time zone.
			String resultString =  new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(coupons.get(position).get("enddate").toString())*1000) );
			holder.validityDateText.setText("有效期至" + resultString);

			// A category that is neither value leaves both layouts' visibility as they were in the
			// recycled or freshly inflated view.
			if (category.equals("discount")) {
				holder.discountItemLayout.setVisibility(View.VISIBLE);
				holder.couponsItemLayout.setVisibility(View.GONE);

				String rate = coupons.get(position).get("rate");
				// The rate is a whole number of tenths: its whole part and its tenth, e.g. "85"
				// shows as 8 and ".5折", "5" as 0 and ".5折".
				holder.rateFirstText.setText(String.valueOf(Integer.parseInt(rate) / 10));
				holder.rateText.setText("." + Integer.parseInt(rate) % 10 + "折");
			} else if (category.equals("coupon")) {

				holder.discountItemLayout.setVisibility(View.GONE);
				holder.couponsItemLayout.setVisibility(View.VISIBLE);
				// Amounts are in hundredths, so reduceamount 1050 shows "￥10.50" and overamount
				// 10000 shows "消费满100.00元可使用".
				int overAmount = Integer.parseInt(coupons.get(position).get(
						"overamount"));
				int reduceAmount = Integer.parseInt(coupons.get(position).get(
						"reduceamount"));
				holder.reduceAmountText.setText("￥"
						+ priceFormat.format(reduceAmount / 100.0));
				holder.overAmountText.setText("消费满"
						+ priceFormat.format(overAmount / 100.0) + "元可使用");
			}

			return convertView;
		}

		private final class ViewHolder {
			private LinearLayout itemLayout;
			private TextView titleText;
			private TextView validityDateText;
			private TextView rateFirstText;
			private TextView rateText;
			/**
			 * 优惠券布局
			 */
			private LinearLayout couponsItemLayout;

			/**
			 * 折扣布局
			 */
			private LinearLayout discountItemLayout;
			private TextView overAmountText;
			private TextView reduceAmountText;

			/**
			 * 显示详情布局
			 */
			private LinearLayout showDetailLayout;
		}
	}

	/**
	 * Created with this activity so its message handling can reach the activity's lists and views;
	 * onCreate and ApiClient.requestTickets post to it.
	 */
	Handler handler = new CouponsFromAppHandler(this);
	void reportAndFinish() {
		// The click is tagged with the parent id from the launching intent plus "-paycoupons".
		DeviceInfoReporter.reportClick(parentId + "-paycoupons", "98", "");
		finish();
	}

	// 把可用的折扣券和满足金额的优惠券放入有效列表，其余放入无效列表
	static void splitCoupons(CouponsFromAppActivity activity, ArrayList<Map<String, String>> list) {
		// Results are appended and the lists are never cleared here, so repeated calls accumulate.
		// Each map needs "useable" and "category", which parseTickets always fills. For a coupon,
		// the payment amount must be at least overamount: with 5000 against 10000 it goes to the
		// invalid list.
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> coupon = list.get(i);
			if (coupon.get("useable").equals("1")
					&& (coupon.get("category").equals("discount")
							|| coupon.get("category").equals("coupon")
							&& XYSdkState.paymentInfo.getAmount() >= Integer.parseInt(coupon.get("overamount")))) {
				activity.validCoupons.add(coupon);
			} else {
				activity.invalidCoupons.add(coupon);
			}
		}
		// The no-records message is sent only when both lists are still empty after this list is
		// added, that is, nothing has been received so far.
		if (activity.validCoupons.size() <= 0 && activity.invalidCoupons.size() <= 0) {
			activity.handler.sendEmptyMessage(activity.msgNoRecords);
		}
	}

	@Override
	public final void onScroll(int scrollY, int scrollViewHeight,
			int contentHeight) {
		// Treats the view as at the bottom once the visible window reaches the content end, e.g.
		// scrollY 600 plus height 400 against content 1000. The more text is shown here but not
		// hidden again in the other branch.
		if (scrollY + scrollViewHeight >= contentHeight) {
			moreLayout.setVisibility(View.VISIBLE);
			loadingMoreLayout.setVisibility(View.VISIBLE);
			moreText.setVisibility(View.VISIBLE);
		} else {
			moreLayout.setVisibility(View.GONE);
			loadingMoreLayout.setVisibility(View.GONE);
		}
	}

	public final void parseTickets(JSONObject myJsonObject) {
		try {
			JSONArray jsonArray = myJsonObject.getJSONArray("tickets");
			// getJSONArray throws before this clear if "tickets" is missing, so a bad reply leaves
			// the previous tickets in place.
			tickets.clear();

			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject obj = (JSONObject) jsonArray.opt(i);

				// opt getters yield 0 or "" for missing fields, so every map gets all eight keys
				// as strings, which the adapter and splitCoupons parse back.
				map.put("overamount", obj.optInt("overamount") + "");
				map.put("reduceamount", obj.optInt("reduceamount") + "");
				map.put("category", obj.optString("category"));
				map.put("name", obj.optString("name"));
				map.put("rate", obj.optInt("rate") + "");
				map.put("enddate", obj.optLong("enddate") + "");
				// The server's "id" is stored under the key "ticketid".
				map.put("ticketid", obj.optInt("id") + "");
				map.put("useable", obj.optInt("useable") + "");
				tickets.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		orientation = getResources().getConfiguration().orientation;
		priceFormat = new DecimalFormat("######0.00");
		displayMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		parentId = this.getIntent().getStringExtra("parent");
		DeviceInfoReporter.reportDetail("paycoupons", parentId);

		// Orientation 1 is portrait and 2 is landscape, each with its own layout.
		if (orientation == 1) {
			setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_coupons_from_app_portrait"));
			// A cell nearly fills the width at 2.8:1: on a 1080-pixel-wide screen, 1080/1.12 gives
			// 964 wide and 964/2.8 gives 344 high.
			itemWidth = (int) (displayMetrics.widthPixels / 1.12);
			itemHeight = (int) (itemWidth / 2.8);
		} else if (orientation == 2) {
			// Landscape cells take under half the width: 1920/2.24 gives 857 wide and 306 high.
			itemWidth = (int) (displayMetrics.widthPixels / 2.24);
			itemHeight = (int) (itemWidth / 2.8);
			setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_coupons_from_app_landscape"));
		}

		// The lists must exist before the adapters are built, because each adapter keeps the list
		// reference and reads it live.
		validCoupons = new ArrayList<Map<String, String>>();
		invalidCoupons = new ArrayList<Map<String, String>>();
		moreText = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_more_text"));
		backButton = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_back_btn"));
		noNetworkLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_no_network"));
		moreLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_more"));
		noRecordsLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_no_records"));
		loadingAnimationLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_loading_animation"));
		loadingImage = (ImageView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_loading_image"));
		loadingAnimationBottomLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_loading_animation_bottom"));
		loadingImageBottom = (ImageView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_loading_image_bottom"));
		loadingMoreLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_loading_more_layout"));
		cancelLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_coupons_cancel"));
		scrollView = (MyScrollView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_scoll_coupons"));
		scrollView.setScrollListener(this);
		splitLine = (RelativeLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_split_line"));
		validCouponsGrid = (MyGridView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_coupons_list_valid"));
		invalidCouponsGrid = (MyGridView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_coupons_list_invalid"));

		validAdapter = new CouponAdapter(this, validCoupons, true);
		invalidAdapter = new CouponAdapter(this, invalidCoupons,
				false);

		validCouponsGrid.setAdapter(validAdapter);
		invalidCouponsGrid.setAdapter(invalidAdapter);

		moreLayout.setOnClickListener(new MoreClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
		validCouponsGrid.setOnItemClickListener(new ValidCouponItemClickListener(this));
		cancelLayout.setOnClickListener(new PayCouponsClickListener(this));
		// The handler is posted messages before requestTickets is called, so the show-loading and
		// show-coupons messages are queued ahead of the ticket request.
		handler.sendEmptyMessage(msgShowLoading);
		handler.sendEmptyMessage(msgShowCoupons);
		// The request receives the handler, so it reaches the activity through that object.
		ApiClient.requestTickets(handler, 0, XYSdkState.ticketStatusValid);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, so holding the key does not report and finish
		// repeatedly. Returning true stops the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			reportAndFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
