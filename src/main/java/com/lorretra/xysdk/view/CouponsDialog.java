/*
 * A dialog that lists coupon and discount tickets from a shared list of string maps. Callers fill
 * the list with initData, or append parsed JSON with handleCouponsResult, and CouponsAdapter
 * renders each map as a row in the ListView. When XYSdkState.deviceProperty selects scaling,
 * panel, row and text sizes are derived from XYSdkState.screenDensity. show() starts a timer that
 * dismiss() cancels. When the dialog was opened with isLogin true, dismiss() then continues the
 * login flow: ID verification, a login result, or an activity detail screen.
 */
package com.lorretra.xysdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.AbstractCountDownTimer;

public class CouponsDialog extends Dialog {
	
	private Context context;
	private ListView listView;
	private TextView coupons_count;
	/**
	 * Created in initView, so it is null until onCreate has run.
	 */
	CouponsAdapter adapter;
	/**
	 * One list object is shared by initData, handleCouponsResult and the adapter. It is filled in
	 * place and never replaced, so the adapter always reads the current contents.
	 */
	ArrayList<Map<String, String>> couponsList = new ArrayList<Map<String, String>>();
	
	private DecimalFormat df;
	/**
	 * Set in show() and cancelled and cleared in dismiss().
	 */
	private AbstractCountDownTimer downTimer;
	/**
	 * Chooses whether dismiss() continues the login flow. It is set only through the two-argument
	 * initData.
	 */
	private Boolean isLogin = false;
	Handler handler = new Handler();
	
	private LinearLayout ll_tips;
	private LinearLayout ll_tips_header;
	
	/**
	 * The theme is looked up by its resource name, not by a compiled R constant.
	 */
	public CouponsDialog(Context context) {
		super(
			context,
			ResourceIds.getResourceId(
				context.getApplicationContext(), 
				"style", 
				"XYSDKHintDialogTransparent"));
		this.context = context;
	}
	
	public CouponsDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	protected CouponsDialog(
			Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	
	// Window size adaptation flag
	private static String scaleKeyCache = "123";
	/**
	 * Scaling applies only when deviceProperty is exactly "1" or "12". The return reads XYSdkState
	 * directly rather than scaleKeyCache.
	 */
	private Boolean isScaleEnabled()
	{
		if (scaleKeyCache.equals("123")) {
			scaleKeyCache = XYSdkState.deviceProperty;
		}
		return XYSdkState.deviceProperty.equals("1")
				|| XYSdkState.deviceProperty.equals("12");
	}

	private void initView() {
		// Keeps two decimals and at least one integer digit, so 50 cents formats as "0.50".
		df = new DecimalFormat("######0.00");

    	ll_tips = (LinearLayout)findViewById(
    			ResourceIds.getResourceId(
    					context.getApplicationContext(), 
    					"id", 
    					"ll_tips"));

    	ll_tips_header = (LinearLayout)findViewById(
    			ResourceIds.getResourceId(
    					context.getApplicationContext(), 
    					"id", 
    					"ll_tips_header"));
    	
        if (isScaleEnabled())
        {
        	int ww = 600;
        	int hh = 475;
        	int headHeight = 65;

        	// Sizes are given against a density of 192, and the multiply comes before the divide
        	// so integer division loses less. At density 384 the panel is 1200 by 950 px and the
        	// header is 130 px.
        	ll_tips.getLayoutParams().width = XYSdkState.screenDensity*ww/192;
        	ll_tips.getLayoutParams().height = XYSdkState.screenDensity*hh/192;       	
        	ll_tips_header.getLayoutParams().height = XYSdkState.screenDensity*headHeight/192;        	
        }
		
		coupons_count = (TextView) findViewById(
				ResourceIds.getResourceId(context.getApplicationContext(), "id", "xysdk_coupons_count"));
		listView = (ListView) findViewById(
				ResourceIds.getResourceId(context.getApplicationContext(), "id", "xysdk_coupons_tips"));
		adapter = new CouponsAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * The timer is cancelled before any navigation so it cannot act on a dialog that is closing.
	 */
	@Override
	public void dismiss() {
		downTimer.cancel();
		downTimer = null;
		if (isLogin) {
			// If the activity is missing or either feature is off, the login finishes here. ID
			// verification starts if it is required; otherwise the result goes back with code 200.
			if (SignInData.isActivityMissing() || !XYSdkState.rechargeOpen
	                || !XYSdkState.qrCodeEnabled) {
	            if (XYSdkState.needsIdVerification()) {
	                XYSdkState.currentActivity.startActivity(new Intent(XYSdkState.currentActivity, IDActivity.class)
	                        .putExtra("parent", "couponsDialog-ID").putExtra("type", 3));
	            } else {
	                XYSdkState.notifyLoginResult(200, XYSdkState.gameUserInfo);
	            }
	        } else {
	            // The intent is built against the app context but started from this dialog's own
	            // context.
	            this.context.startActivity(
	            		new Intent(XYSdkState.appContext, ActivityDetailDialog.class)
	                    .putExtra("Mode", "login_ad")
	                    .putExtra("url", SignInData.activityUrl)
	                    .putExtra("parent", "quickplay"));
	        }
		}
		// The window closes only after the next screen or the login result has been started.
		super.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById has nothing to search until
		// then.
		this.setContentView(ResourceIds.getResourceId(context.getApplicationContext(), "layout", "xysdk_coupons_tips_dialog"));
		this.setCancelable(true);
		initView();
	}

	@Override
	public void show() {
		super.show();
		downTimer = new CouponsDialogDismissTimer(CouponsDialog.this).start();
	}

	/**
	 * Clearing and refilling keeps the shared list object, so one notifyDataSetChanged refreshes
	 * the rows. The count label shows the new size. It must be called after onCreate, because
	 * adapter and coupons_count are created there.
	 */
	public void initData(ArrayList<Map<String, String>> mlist){
		this.couponsList.clear();
		this.couponsList.addAll(mlist);
		adapter.notifyDataSetChanged();
		coupons_count.setText(couponsList.size()+"");
	}
	
	public void initData(ArrayList<Map<String, String>> mlist, boolean isLogin){
		// Set before the list is filled, so a later dismiss() follows the login branch.
		this.isLogin = isLogin;
		initData(mlist);
	}
	
	/**
	 * This appends to couponsList without clearing it and without notifying the adapter. A
	 * JSONException goes to the caller; items parsed before the failure stay in the list.
	 */
	public void handleCouponsResult(JSONObject json) throws JSONException {
		// getJSONArray throws if "tickets" is absent. Inside each item, missing numbers become "0"
		// and missing strings become "". The JSON "id" is stored under "ticketid".
		JSONArray jsonArray = json.getJSONArray("tickets");
		for (int i = 0; i < jsonArray.length(); i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			JSONObject itemJson = (JSONObject) jsonArray.opt(i);
			item.put("overamount", itemJson.optInt("overamount")+"");
			item.put("reduceamount", itemJson.optInt("reduceamount")+"");
			item.put("category", itemJson.optString("category"));
			item.put("rate", itemJson.optInt("rate")+"");
			item.put("name", itemJson.optString("name"));
			item.put("enddate", itemJson.optLong("enddate")+"");
			item.put("ticketid", itemJson.optInt("id")+"");
			couponsList.add(item);
		}
	}

	final class CouponsAdapter extends BaseAdapter {

		/**
		 * Keeps the looked-up child views of a row. A recycled row then skips the name-based
		 * resource lookups and findViewById.
		 */
		private final class ViewHolder {
			private LinearLayout itemLayout;
			private TextView rateFirst, rateText, validityDate, title, reduceAmount, overAmount;
			private LinearLayout couponLayout, discountLayout;
		}

		@Override
		public final int getCount() {
			return couponsList.size();
		}

		@Override
		public final Object getItem(int position) {
			return couponsList.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// The row id is simply its position in couponsList.
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			String category = couponsList.get(position).get("category");
			// Only newly inflated rows are built, scaled and tagged. Recycled rows reuse the
			// tagged holder and skip all size setup.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						ResourceIds.getResourceId(context.getApplicationContext(), "layout", "xysdk_discount_tips_item"), null);
				holder.itemLayout = (LinearLayout) convertView
						.findViewById(ResourceIds.getResourceId(context.getApplicationContext(), "id", "xysdk_coupons_item"));
				holder.rateFirst = (TextView) convertView
						.findViewById(ResourceIds.getResourceId(context.getApplicationContext(), "id", "xysdk_rate_first"));
				holder.rateText = (TextView) convertView
						.findViewById(ResourceIds.getResourceId(context.getApplicationContext(), "id", "xysdk_xysdk_rate_text"));
				holder.reduceAmount = (TextView) convertView
						.findViewById(ResourceIds.getResourceId(context.getApplicationContext(), "id", "xysdk_reduceamount"));
				holder.overAmount = (TextView) convertView
						.findViewById(ResourceIds.getResourceId(context.getApplicationContext(), "id", "xysdk_overamount"));
				holder.validityDate = (TextView) convertView
						.findViewById(ResourceIds.getResourceId(context.getApplicationContext(), "id", "xysdk_validity_dete"));
				holder.title = (TextView) convertView
						.findViewById(ResourceIds.getResourceId(context.getApplicationContext(), "id", "xysdk_coupons_title"));
				holder.couponLayout = (LinearLayout) convertView
						.findViewById(ResourceIds.getResourceId(context.getApplicationContext(), "id", "xysdk_coupons_layout_item"));
				holder.discountLayout = (LinearLayout) convertView
						.findViewById(ResourceIds.getResourceId(context.getApplicationContext(), "id", "xysdk_discount_layout_item"));

				LinearLayout.LayoutParams j_params = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();

		        if (isScaleEnabled())
		        {
		        	int ww = 430;
		        	int hh = 120;
		        	int pad = 42;
		        	
		        	// These are the row's size and top-left padding on the same 192 base. At
		        	// density 384 a row is 860 by 240 px, with 84 px left and 40 px top padding.
		        	j_params.width = XYSdkState.screenDensity*ww/192;
		        	j_params.height = XYSdkState.screenDensity*hh/192;
		        	holder.itemLayout.setPadding(
		        			XYSdkState.screenDensity*pad/192, 
		        			XYSdkState.screenDensity*20/192, 
		        			0, 
		        			0);
		        	
					// The factor shrinks as density grows. At density 480 it is 1.35 − 0.384 =
					// 0.966, so the title becomes 11.592. setTextSize(float) takes scaled pixels.
					holder.title.setTextSize((float)(1.35 - XYSdkState.screenDensity * 0.0008) * 12);
					holder.validityDate.setTextSize((float)(1.35 - XYSdkState.screenDensity * 0.0008) * 8);
					holder.rateFirst.setTextSize((float)(1.35 - XYSdkState.screenDensity * 0.0008) * 20);
					holder.rateText.setTextSize((float)(1.35 - XYSdkState.screenDensity * 0.0008) * 10);
					holder.reduceAmount.setTextSize((float)(1.35 - XYSdkState.screenDensity * 0.0008) * 18);
					
		        	LinearLayout.LayoutParams vipriLp = new LinearLayout.LayoutParams(
		        			LinearLayout.LayoutParams.WRAP_CONTENT,
		        			LinearLayout.LayoutParams.WRAP_CONTENT);
		        	vipriLp.setMargins(
		        			0, 
		        			XYSdkState.screenDensity*10/192, 
		        			0, 
		        			0);
					holder.validityDate.setLayoutParams(vipriLp);
		        }
		        
				// This is a fixed 8 px vertical margin, set whether or not scaling applies.
				j_params.setMargins(0, 8, 0, 8);

				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(couponsList.get(position).get("name"));
			// A new formatter is made on each bind and uses the device's default time zone.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			// enddate is in seconds
			String t_str = formatter.format(new Date(
					Long.parseLong(couponsList.get(position).get("enddate")
							.toString()) * 1000));
			holder.validityDate.setText("有效期至" + t_str);

			// The category decides which of the two sub-layouts is shown for this row.
			if (category.equals("discount")) {
				holder.discountLayout.setVisibility(View.VISIBLE);
				holder.couponLayout.setVisibility(View.GONE);
				String rate = couponsList.get(position).get("rate");
				// rate is in tenths. For example "85" shows "8" and ".5 折", "5" shows "0" and ".5 折".
				holder.rateFirst.setText(String.valueOf(Integer.parseInt(rate) / 10));
				holder.rateText.setText("." + Integer.parseInt(rate) % 10 + " 折");
			} else if (category.equals("coupon")) {
				holder.discountLayout.setVisibility(View.GONE);
				holder.couponLayout.setVisibility(View.VISIBLE);
				int overamount = Integer.parseInt(couponsList.get(position).get("overamount"));
				int reduceamount = Integer.parseInt(couponsList.get(position).get("reduceamount"));
				// Amounts are in hundredths of a yuan. With reduceamount 500 and overamount 10000,
				// the row shows "￥5.00" and a 100.00 threshold.
				holder.reduceAmount.setText("￥" + df.format((double)reduceamount/100));
				holder.overAmount.setText("消费满"
						+ df.format((double)overamount/100) + "元可使用");
			}
			return convertView;
		}
	}
	
}
