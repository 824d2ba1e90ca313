/*
 * Runs the checkout screen for the pending payment in XYSdkState.paymentInfo: product and price,
 * an optional coupon, the user's balance and a grid of external pay ways. onCreate picks a
 * portrait or landscape layout, resets GlobalState and calls init, which registers one broadcast
 * receiver, binds the views, builds the pay-way list and queues a coupon message. onResume asks
 * ApiClient for user info and coupon counts, passing the handler, and that one handler reacts to
 * every numeric result code. Each refresh decides between balance payment (isXYPay) and an
 * external channel, swaps the two views and rewires pay_next. pay_btn hands the choice to a
 * PaymentTask that reports back through the same handler, and channel results arrive in
 * onActivityResult or by broadcast.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.PayWay;
import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.GlobalState;
import com.lorretra.xysdk.tools.MyGridView;
import com.lorretra.xysdk.tools.PreferenceHelper;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.LayoutHelper;
import com.lorretra.xysdk.view.common.PayWayRegistry;
import com.pingplusplus.android.PaymentActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity {
	/**
	 * Matched in onActivityResult. It shares its value with REFRESH, but one is an activity
	 * request code and the other a Message.what, so the two never meet.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
    private TextView product_subject, product_price;
	private LinearLayout user_register_out;
	LinearLayout pay_next, recharge_btn;
	LinearLayout coin_notifi_layout;
	private LinearLayout xycoin_layout;
	LinearLayout pay_coupons_layout, selected_layout, unselected_layout;
	private LinearLayout xycoin_split_line1, xycoin_split_line2;
	private TextView xycoin_text, xysdk_deduct_xycoin, current_coin;
	TextView actual_price, discount_amount, chosen_coupons, pay_coupons_text, coupons_description;

	/**
	 * init creates three of these and onResume creates loading_data, which is why onDestroy
	 * null-checks each one.
	 */
	HintDialog dialog_error, loading_dialog, dialog_info, loading_data;
	/**
	 * Holds the same list object as payWayList, so reordering that list changes what the grid
	 * draws after notifyDataSetChanged.
	 */
	PayItemAdapter adapter;
	private MyGridView gridView;
	private ArrayList<PayWay> payWayList;
	/**
	 * Bound in init only after the adapter's click listener is set up, but it is read only on
	 * clicks and in queued messages, which run later.
	 */
	LinearLayout more_ways;
	/**
	 * Codes the activity posts to itself. The handler also reacts to larger numeric codes sent by
	 * the tasks it is handed to.
	 */
	private static final int REFRESH = 1;
	private static final int REFRESH_COUPONS = 2;
	private static final int CLOSE_STATUS = 3;
	private static final int RESET_COUPONS = 4;
	/**
	 * When true, pay_btn starts a balance payment; when false, it starts the channel of the
	 * checked PayWay. The handler and item clicks decide it before each button wiring.
	 */
	boolean isXYPay = false;
	/**
	 * Set by pay_btn just before a task starts. Case 2001 reads it to choose which QR screen to
	 * open.
	 */
	String currPayChannel;
	/**
	 * Stays 0 if reading the configuration throws, and 0 selects the portrait layout.
	 */
	private int orientation;
	private DisplayMetrics px;
	private PayActivityFinishBroad payActivityFinishBroad;
	/**
	 * Set by the coupon broadcasts. While true, showRMBPayView hides the recharge entry.
	 */
	private boolean useCoupons = false;

	/**
	 * 返回键
	 */
	final void back() {

		// Only reports and finishes. onKeyDown notifies payListener itself before calling this,
		// and the success paths do not notify it here.
		DeviceInfoReporter.reportClick("pay", "98", "");// 埋点

		PayActivity.this.finish();
	}

	/**
	 * initPayList and the item click each leave exactly one entry checked in a non-empty list, so
	 * this is false only when none is checked.
	 */
	final boolean checkPayWay() {
		for (PayWay m : payWayList) {
			if (m.isChecked()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first checked entry, or null. pay_btn dismisses its loading dialog on null.
	 */
	final PayWay getPayWay() {
		for (PayWay m : payWayList) {
			if (m.isChecked()) {
				return m;
			}
		}
		return null;
	}

	/**
	 * 选择默认支付方式状态
	 * 
	 */

	private void initPayList() {

		// Rebuilds the list from PayWayRegistry on each call. The PayWay objects themselves are
		// the registry's entries, so the checked flags set below are stored on those shared
		// objects.
		payWayList = new ArrayList<PayWay>();
		payWayList.clear();

		// Device properties "1" and "12" drop pay ways of type 1; every other value drops type 2. The
		// rest keep their registry order.
		if ("1".equals(XYSdkState.deviceProperty) || "12".equals(XYSdkState.deviceProperty)) {
			for (int i = 0; i < PayWayRegistry.payWays.length; i++) {
				if (PayWayRegistry.payWays[i].getType() != 1) {
					payWayList.add(PayWayRegistry.payWays[i]);
				}
			}
		} else {
			for (int i = 0; i < PayWayRegistry.payWays.length; i++) {
				if (PayWayRegistry.payWays[i].getType() != 2) {
					payWayList.add(PayWayRegistry.payWays[i]);
				}
			}
		}

		int i;
		int alwaysIndex = -1;
		// 默认最近一次支付方式
		String payWayAlways = PreferenceHelper.getString2(this, "payAlways", "");
		// If several entries carry the saved name, the last match wins. Every flag is cleared in
		// the same pass, so only the entry chosen below ends up checked.
		for (i = 0; i < payWayList.size(); i++) {

			if (payWayAlways.equals(payWayList.get(i).getName())) {
				alwaysIndex = i;
			}
			payWayList.get(i).setChecked(false);
		}
		// The remembered way moves to the front, checked, so it sits among the first four cells.
		// For example, a saved name at index 3 in [A,B,C,D,E] gives [D,A,B,C,E]. With no saved or
		// matching name, the first entry is checked instead. The name is written under "payAlways"
		// by pay_btn.
		if (alwaysIndex != -1) {
			PayWay always = payWayList.remove(alwaysIndex);
			always.setChecked(true);
			payWayList.add(0, always);
		} else {
			payWayList.get(0).setChecked(true);
		}

	}

	/**
	 * 注册广播接收器
	 */
	private void setReceiver() {
		// One receiver instance serves all five filters, and onReceive tells them apart by action.
		payActivityFinishBroad = new PayActivityFinishBroad();
		IntentFilter filter1 = new IntentFilter();
		// PACKAGE_ADDED intents carry a package: data URI, and a filter without a data scheme
		// would not match an intent that has data.
		filter1.addAction("android.intent.action.PACKAGE_ADDED");
		filter1.addDataScheme("package");
		registerAppReceiver(filter1);
		IntentFilter filter = new IntentFilter("XYSDK_PayActivity_Finish");
		registerAppReceiver(filter);
		IntentFilter filterCoupons = new IntentFilter("XYSDK_PayActivity_Refresh_Coupons");
		registerAppReceiver(filterCoupons);
		IntentFilter filterRecoupons = new IntentFilter("XYSDK_PayActivity_Reset_Coupons");
		registerAppReceiver(filterRecoupons);
		IntentFilter filterWx = new IntentFilter("XYSDK_WXPAY_FINISH");
		registerAppReceiver(filterWx);
	}

	/**
	 * From Android 13 (TIRAMISU) a runtime receiver must declare whether it is exported.
	 * NOT_EXPORTED keeps these SDK actions to this app; below 13 the app's own signature
	 * permission does the same. The same receiver instance is registered once per filter, and
	 * onDestroy unregisters it once.
	 */
	private void registerAppReceiver(IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(payActivityFinishBroad, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(payActivityFinishBroad, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	/**
	 * xyMoney is in hundredths. 12345 is shown as "123.45 个", and any negative value gets a
	 * placeholder instead of a number.
	 */
	final void showRMBPayView(int xyMoney) {
		// 对小数点前后的数字进行设置0.00
		DecimalFormat myformat = new DecimalFormat("######0.00");
		String strCoin;
		if (xyMoney >= 0) {
			strCoin = String.valueOf(myformat.format((double) xyMoney / 100.0)) + " 个";
		} else {
			strCoin = "？个";
		}

		current_coin.setText(strCoin);

		xysdk_deduct_xycoin.setVisibility(View.GONE);
		xycoin_layout.setVisibility(View.GONE);
		xycoin_split_line1.setVisibility(View.GONE);
		xycoin_split_line2.setVisibility(View.GONE);
		coin_notifi_layout.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.VISIBLE);
		// More-ways only comes back while the adapter still hides entries. After it is pressed,
		// setHaveHide keeps it gone.
		if (payWayList.size() > 4 && adapter.getHaveHide()) {
			more_ways.setVisibility(View.VISIBLE);
		}

		// This branch decides the final visibility of coin_notifi_layout, overriding the VISIBLE
		// set above. Recharge is offered only when recharge is open and no coupon came in by
		// broadcast.
		if (XYSdkState.rechargeOpen && !useCoupons) {

			recharge_btn.setVisibility(View.VISIBLE);
			coin_notifi_layout.setVisibility(View.VISIBLE);
		} else {

			recharge_btn.setVisibility(View.GONE);
			coin_notifi_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Balance view: hides the grid, more-ways and recharge, and shows the balance with the full
	 * amount deducted.
	 */
	final void showXYPayView(int xyMoney) {
		// 对小数点前后的数字进行设置0.00
		DecimalFormat myformat = new DecimalFormat("######0.00");

		xycoin_text.setText("(" + (myformat.format((double) xyMoney / 100.0) + ")"));
		// This amount is not run through DecimalFormat, so 600 prints "- 6.0", while a balance of
		// 600 prints "(6.00)".
		xysdk_deduct_xycoin.setText("- " + ((double) XYSdkState.paymentInfo.getAmount() / 100.0));
		coin_notifi_layout.setVisibility(View.GONE);
		xycoin_layout.setVisibility(View.VISIBLE);
		xysdk_deduct_xycoin.setVisibility(View.VISIBLE);
		xycoin_split_line1.setVisibility(View.VISIBLE);
		xycoin_split_line2.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
		more_ways.setVisibility(View.GONE);
		recharge_btn.setVisibility(View.GONE);
	}

	@SuppressWarnings("deprecation")
	public void init() {

		// The receiver is registered before any view lookup. onDestroy unregisters it.
		setReceiver();

		DisplayMetrics metrics = new DisplayMetrics();
		PayActivity.this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		dialog_error = new HintDialog(PayActivity.this, "XYSDKHintDialog");
		loading_dialog = new HintDialog(PayActivity.this, "XYSDKHintDialog");
		dialog_info = new HintDialog(PayActivity.this, "XYSDKHintDialog");

		// Ids are resolved by name at runtime, so every id looked up here has to exist in
		// whichever layout onCreate set.
		product_subject = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_product_subject"));
		product_price = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_product_price"));
		user_register_out = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_user_register_out"));
		pay_next = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_pay_next"));

		recharge_btn = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_recharge_btn"));

		xycoin_text = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_xycoin_text"));
		xysdk_deduct_xycoin = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_deduct_xycoin"));
		xycoin_split_line1 = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_xycoin_split_line1"));
		xycoin_split_line2 = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_xycoin_split_line2"));
		xycoin_layout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_xycoin_layout"));
		current_coin = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_current_coin"));
		coin_notifi_layout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_coin_notifi_layout"));
		pay_coupons_layout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_pay_coupons_layout"));
		LinearLayout xysdk_coupon_line = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_coupon_line"));
		// 优惠券入口开关
		if (XYSdkState.couponsOpen) {
			pay_coupons_layout.setVisibility(View.VISIBLE);
			xysdk_coupon_line.setVisibility(View.VISIBLE);
		} else {
			pay_coupons_layout.setVisibility(View.GONE);
			xysdk_coupon_line.setVisibility(View.GONE);
		}
		chosen_coupons = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_chosen_coupons"));
		actual_price = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_actual_price"));
		pay_coupons_text = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_pay_coupons_text"));
		discount_amount = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_discount_amount"));
		selected_layout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_selected_layout"));
		unselected_layout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_unselected_layout"));
		coupons_description = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_coupons_description"));

		// 显示计费点
		product_subject.setText(XYSdkState.paymentInfo.getProductName());
		// The amount is in hundredths: 1999 shows "￥ 19.99".
		product_price.setText("￥ " + ((double) XYSdkState.paymentInfo.getAmount() / 100.0));
		// 已选择优惠券时显示优惠信息
		if(GlobalState.ticketRate != -1 && !"".equals(GlobalState.ticketName) && !"0".equals(GlobalState.ticketId)){
			// Both messages are queued, so they run after onCreate returns, when gridView, adapter
			// and more_ways are already bound.
			handler.sendEmptyMessage(REFRESH_COUPONS);
		}else {
			handler.sendEmptyMessage(RESET_COUPONS);
		}
		// Must run before the adapter is built, because the adapter reads the list size once to
		// decide whether to hide entries.
		initPayList();

		// 显示支付方式列表
		gridView = (MyGridView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_pay_way_list"));
		adapter = new PayItemAdapter(PayActivity.this, payWayList);
		adapter.setItemClickListener(new GridViewItemClickListener() {
			// 支付方式点击事件
			@Override
			public void click(int item) {

				// 埋点
				if (item == 0) {
					// Index 0 is whichever way currently sits at the front, and it is reported
					// under its own code whatever its name.
					DeviceInfoReporter.reportClick("pay", "8", "");
				} else if ("微信支付".equalsIgnoreCase(payWayList.get(item).getName())) {
					// 微信
					DeviceInfoReporter.reportClick("pay", "16", "");
				} else if ("银联手机支付".equals(payWayList.get(item).getName())) {
					// 银联
					DeviceInfoReporter.reportClick("pay", "9", "");
				} else if ("支付宝".equals(payWayList.get(item).getName())) {
					// 支付宝
					DeviceInfoReporter.reportClick("pay", "10", "");
				} else if ("支付宝扫码支付".equals(payWayList.get(item).getName())) {
					// 支付宝
					DeviceInfoReporter.reportClick("pay", "19", "");
				} else if ("微信扫码支付".equals(payWayList.get(item).getName())) {
					// 微信
					DeviceInfoReporter.reportClick("pay", "20", "");
				} else if ("QQ钱包".equals(payWayList.get(item).getName())) {
					// QQ钱包
					DeviceInfoReporter.reportClick("pay", "17", "");
				} else if ("百度钱包".equals(payWayList.get(item).getName())) {
					// 百度钱包
					DeviceInfoReporter.reportClick("pay", "18", "");
				}

				// 需要将选择的支付方式保存，下次默认选择
				for (PayWay way : payWayList) {
					// item is the index before reordering. The clicked way is checked and moved to
					// the front: clicking index 2 in [A,B,C,D] gives [C,A,B,D].
					way.setChecked(false);
				}

				// 更新
				payWayList.get(item).setChecked(true);
				PayWay chosen = payWayList.remove(item);
				payWayList.add(0, chosen);

				// Balance payment is chosen only when a payment is in progress, the balance covers
				// the whole amount and no coupon is active (ticketSelected). A coupon always routes to
				// an external channel.
				if (XYSdkState.rechargeOpen && SignInData.xyMoney >= XYSdkState.paymentInfo.getAmount() && !GlobalState.ticketSelected) {

					isXYPay = true;
					showXYPayView(SignInData.xyMoney);

				} else {

					isXYPay = false;
					showRMBPayView(SignInData.xyMoney);
				}

				// 更新按钮
				if (!isXYPay) {
					// The button is disabled without a checked way. With a checked way but an
					// amount of zero or less, it keeps whatever background and listener it had.
					if (!checkPayWay()) {
						pay_next.setBackgroundResource(ResourceIds.getResourceId(PayActivity.this, "drawable", "xysdk_shape_green_solid_gray"));
						pay_next.setOnClickListener(null);
						pay_next.setOnTouchListener(null);
					} else {
						if (XYSdkState.paymentInfo.getAmount() > 0) {
							pay_next.setBackgroundResource(ResourceIds.getResourceId(PayActivity.this, "drawable", "xysdk_shape_green_solid"));
							pay_next.setOnClickListener(pay_btn);
							LayoutHelper.setPressEffect(PayActivity.this, pay_next);
						}
					}
				} else {
					pay_next.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
					pay_next.setOnClickListener(pay_btn);
					LayoutHelper.setPressEffect(PayActivity.this, pay_next);
				}

				adapter.notifyDataSetChanged();

				// More-ways shows only with more than four ways and while the adapter still caps
				// the grid.
				if (payWayList.size() > 4) {
					if (adapter.getHaveHide()) {
						more_ways.setVisibility(View.VISIBLE);
					} else {
						more_ways.setVisibility(View.GONE);
					}
				} else {
					more_ways.setVisibility(View.GONE);
				}
			}
		});
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// 显示更多支付方式
		more_ways = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_pay_more_ways"));

		if (payWayList.size() > 4) {
			more_ways.setVisibility(View.VISIBLE);
			// 设置more_ways的宽
			ViewGroup.LayoutParams layoutParams = more_ways.getLayoutParams();
			// The button gets two thirds of the screen width, e.g. 720 px on a 1080 px wide
			// display.
			layoutParams.width = PayActivity.this.getResources().getDisplayMetrics().widthPixels * 2 / 3;

			more_ways.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// 到达显示全部点击事件
					DeviceInfoReporter.reportClick("pay", "15", "");// 埋点

					// Pressing shows every way and hides the button. The adapter never re-hides,
					// so it does not come back.
					more_ways.setVisibility(View.GONE);
					adapter.setHaveHide();
				}
			});
		} else {
			more_ways.setVisibility(View.GONE);
		}
		// Opens the recharge screen in recharge mode, marked as coming from "pay". onResume
		// reloads the balance on return.
		recharge_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// 重置登陆信息
				GlobalState.reset();
				GlobalState.vipRecharge = false;

				// 用户信息跳转
				DeviceInfoReporter.reportClick("pay-charge", "", "");// 埋点
				Intent charge = new Intent(PayActivity.this, RechargeActivity.class);
				charge.putExtra("parent", "pay");
				charge.putExtra("Category", "recharge");
				startActivity(charge);
			}
		});
		// Wired unconditionally here. The REFRESH that follows may disable it again.
		pay_next.setOnClickListener(pay_btn);
		user_register_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 取消支付
				back();
			}
		});

	}

	/**
	 * 点击支付方式
	 * */
	interface GridViewItemClickListener {
		/**
		 * item is the position of the tapped cell, equal to its index in payWayList when the grid
		 * was last bound.
		 */
		void click(int item);
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the activity, and every case below touches views on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REFRESH:
					loading_data.dismiss();
					// Balance payment needs recharge open, a balance at least equal to the amount
					// and no active coupon. Balance 1000 with amount 600 picks it; balance 500
					// does not.
					if (XYSdkState.rechargeOpen && SignInData.xyMoney >= XYSdkState.paymentInfo.getAmount() && !GlobalState.ticketSelected) {
						// 显示平台币支付
						isXYPay = true;
						showXYPayView(SignInData.xyMoney);
					} else {
						isXYPay = false;
						showRMBPayView(SignInData.xyMoney);

						// The balance would cover the amount, but a coupon or closed recharge
						// forces the external route, so there is no point offering a top-up.
						if (SignInData.xyMoney >= XYSdkState.paymentInfo.getAmount()) {
							coin_notifi_layout.setVisibility(View.GONE);
							recharge_btn.setVisibility(View.GONE);
						}
					}

					// 更新按钮
					if (!isXYPay) {
						if (!checkPayWay()) {
							pay_next.setBackgroundResource(ResourceIds.getResourceId(PayActivity.this, "drawable", "xysdk_shape_green_solid_gray"));
							pay_next.setOnClickListener(null);
							pay_next.setOnTouchListener(null);
						} else {
							if (XYSdkState.paymentInfo.getAmount() > 0) {
								pay_next.setBackgroundResource(ResourceIds.getResourceId(PayActivity.this, "drawable", "xysdk_shape_green_solid"));
								pay_next.setOnClickListener(pay_btn);
								LayoutHelper.setPressEffect(PayActivity.this, pay_next);
							}
						}
					} else {
						pay_next.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
						pay_next.setOnClickListener(pay_btn);
						LayoutHelper.setPressEffect(PayActivity.this, pay_next);
					}
					// 显示可用优惠券数量
					if (SignInData.redeemCount > 0) {
						pay_coupons_text.setTextColor(Color.parseColor("#DE4A42"));
						pay_coupons_text.setText("" + SignInData.redeemCount + "张可用");
					} else {
						pay_coupons_text.setText("无可用券");
					}
					// Each REFRESH replaces this listener. The ticket id, rate and category are
					// read from GlobalState at click time and passed under the extra keys shown.
					pay_coupons_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent coupons = new Intent(PayActivity.this, CouponsFromAppActivity.class);
							coupons.putExtra("parent", ProjectConstants.PARENT);
							coupons.putExtra("planCode", GlobalState.ticketId);
							coupons.putExtra("errorCode", GlobalState.ticketRate);
							coupons.putExtra("sessionId", GlobalState.ticketCategory);
							startActivity(coupons);
						}
					});
					break;
				case REFRESH_COUPONS:
					// ticketSelected marks an active coupon. REFRESH and item clicks then keep the
					// external route even if the balance is enough.
					GlobalState.ticketSelected = true;
					unselected_layout.setVisibility(View.GONE);
					selected_layout.setVisibility(View.VISIBLE);
					coupons_description.setVisibility(View.VISIBLE);
					String rate;
					// discount: ticketRate is a percentage of the price. coupon:
					// ticketReduceAmount is a fixed deduction in hundredths.
					if ("discount".equals(GlobalState.ticketCategory)) {
						// The label takes the first two characters of the rate, so the rate needs
						// at least two digits.
						rate = GlobalState.ticketRate + "";
						// rate holds a two-digit discount. 85 is shown as "8.5折" and applied as
						// 85/100: an amount of 1000 gives 1000 × 85 / 100 = 850 after ceil, so the
						// actual price is ￥8.5 and the discount is -￥1.5. Rounding up means the
						// payer never pays less than the exact fraction. Amount times rate is
						// exact before the one division, so 100 at 56 gives 56, not 57.
						chosen_coupons.setText(GlobalState.ticketName + " " + rate.substring(0, 1) + "." + rate.substring(1, 2) + "折");
						double rateDouble = (double) GlobalState.ticketRate;
						actual_price.setText("￥" + (Math.ceil(XYSdkState.paymentInfo.getAmount() * rateDouble / 100d) / 100d));
						// It uses the same rounded-up figure as the actual price, so the two shown
						// values add back to the original amount.
						discount_amount.setText("-￥" + (((double) XYSdkState.paymentInfo.getAmount() - Math.ceil(XYSdkState.paymentInfo.getAmount() * rateDouble / 100d)) / 100d));
					} else if ("coupon".equals(GlobalState.ticketCategory)) {
						// A fixed-amount coupon clears the rate to 0, which still passes init's
						// check for a restored coupon. Amount 1000 with a 300 reduction shows ￥7.0
						// and -￥3.0.
						GlobalState.ticketRate = 0;
						discount_amount.setText("-￥" + ((double) GlobalState.ticketReduceAmount / 100d));
						actual_price.setText("￥" + ((double) (XYSdkState.paymentInfo.getAmount() - GlobalState.ticketReduceAmount) / 100d));
						chosen_coupons.setText(GlobalState.ticketName);
					}
					// Any coupon forces the external route and the grid view, whatever the
					// balance.
					isXYPay = false;
					showRMBPayView(SignInData.xyMoney);
					break;
				case RESET_COUPONS:
					// "0" is the no-coupon ticket id that init checks for.
					coupons_description.setVisibility(View.GONE);
					// 初始化为不使用优惠券
					GlobalState.ticketId = "0";
					// Shows the balance view only as a placeholder. The REFRESH queued below
					// applies the real balance check and may switch back.
					isXYPay = true;
					showXYPayView(SignInData.xyMoney);
					actual_price.setText("￥" + ((double) XYSdkState.paymentInfo.getAmount() / 100d));
					GlobalState.ticketSelected = false;
					unselected_layout.setVisibility(View.VISIBLE);
					selected_layout.setVisibility(View.GONE);
					handler.sendEmptyMessage(REFRESH);
					break;
				case CLOSE_STATUS:
					back();
					break;
				// msg.obj is a charge string. It goes to the in-app web screen together with a
				// fixed payment page URL.
				case 1989:
					// 网页支付
					loading_dialog.dismiss();
					String h5Charge = (String) msg.obj;
					Intent webIntent = new Intent(PayActivity.this, XYWebActivity.class);
					webIntent.putExtra("url", "https://www.pay-host.example/sdk/pingpp-js-master/demo/views/wap.html");
					webIntent.putExtra("h5Charge", h5Charge);
					webIntent.putExtra("from", "PayActivity");
					startActivity(webIntent);
					break;
				// Copies each listed ticket into one map and adds it count times, so a count of 3
				// gives three entries sharing one map. Items without a ticket object are skipped.
				// Only the total is used; the raw JSON is forwarded when the total is above zero.
				case 2003:
					// 查询兑换券成功
					try {
						String jsonStr = (String) msg.obj;
						JSONObject myJsonObject = new JSONObject(jsonStr);
						loading_dialog.dismiss();
						List<Map<String, Object>> ticketList = new ArrayList<Map<String, Object>>();
						ticketList.clear();

						JSONArray presenttickets = myJsonObject.getJSONArray("presenttickets");
						for (int i = 0; i < presenttickets.length(); i++) {
							int count = presenttickets.getJSONObject(i).optInt("count");
							JSONObject ticket = presenttickets.getJSONObject(i).optJSONObject("ticket");
							if (ticket == null)
								continue;

							Map<String, Object> map = new HashMap<String, Object>();
							map.put("overamount", ticket.optInt("overamount") + "");
							map.put("reduceamount", ticket.optInt("reduceamount") + "");
							map.put("category", ticket.optString("category") + "");
							map.put("rate", ticket.optInt("rate") + "");
							map.put("name", ticket.optString("name"));
							map.put("enddate", ticket.optLong("enddate") + "");
							map.put("ticketid", ticket.optInt("id") + "");
							for (int j = 0; j < count; j++) {
								ticketList.add(map);
							}
						}

						int ticketCount = ticketList.size();

						Intent intent = new Intent(PayActivity.this, PaySuccessActivity.class);
						intent.putExtra("SuccessMode", "PayActivity");
						intent.putExtra("paytype", "XYPAY");
						intent.putExtra("ticketCount", ticketCount);
						if (ticketCount > 0) {
							intent.putExtra("tickets", jsonStr);
						}
						startActivity(intent);

						// 返回主游戏
						back();

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Parse errors are ignored, and REFRESH is still sent, so the loading dialog
				// closes and the view redraws.
				case 2004:// 用户信息更新成功
					try {
						String jsonStr = (String) msg.obj;
						JSONObject myJsonObject = new JSONObject(jsonStr);
						SignInData.parseUserInfo(myJsonObject);
					} catch (JSONException e1) {

					}
					handler.sendEmptyMessage(REFRESH);
					break;
				// Even if parsing fails, REFRESH redraws the coupon count with whatever
				// redeemCount holds.
				case 2026:
					try {
						String jsonStr = (String) msg.obj;
						JSONObject myJsonObject = new JSONObject(jsonStr);
						SignInData.parseRedeemCount(myJsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 刷新优惠券数量
					handler.sendEmptyMessage(REFRESH);
					break;
				// A null or empty error message falls back to a network-failure text. REFRESH
				// follows, so the view is rebuilt after the failure.
				case 2029:
					loading_dialog.dismiss();
					loading_data.dismiss();
					String str = (String) msg.obj;
					if (TextUtils.isEmpty(str)) {
						str = "网络连接失败";
					}
					dialog_error.showDialogTimeout(0, str, 2500, new HintCallback() {
						@Override
						public void aftertClick() {

						}
					});
					handler.sendEmptyMessage(REFRESH);
					break;
				// msg.obj is the QR redirect, and the screen is picked by the channel pay_btn set.
				// Any other channel only closes the loading dialog.
				case 2001:// 扫码支付，跳转二维码界面
					loading_dialog.dismiss();
					String redirect = (String) msg.obj;
					if (currPayChannel == "alipay_qr") {
						Intent intent1 = new Intent(PayActivity.this, AlipayQRActivity.class);
						intent1.putExtra("from", "PayActivity");
						intent1.putExtra("Alipay_qr", redirect);
						startActivity(intent1);
					} else if (currPayChannel == "wx_pub_qr") {
						Intent intent1 = new Intent(PayActivity.this, WeChatQRActivity.class);
						intent1.putExtra("from", "PayActivity");
						intent1.putExtra("wx_pub_qr", redirect);
						startActivity(intent1);
					}

					break;
				// Starts the SDK payment activity with the charge. loading_dialog stays up until
				// onActivityResult dismisses it.
				case 2002:
					Intent intent = new Intent(PayActivity.this, PaymentActivity.class);
					String data = (String) msg.obj;
					intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
					startActivityForResult(intent, REQUEST_CODE_PAYMENT);
					break;
				// Same as 2029 but with a fixed message and style, followed by a REFRESH.
				case 3001:// 网络连接失败
					loading_dialog.dismiss();
					loading_data.dismiss();
					dialog_error.showDialogTimeout(3, "网络连接失败", 1500, new HintCallback() {
						@Override
						public void aftertClick() {

						}

					});
					handler.sendEmptyMessage(REFRESH);
					break;
				// 3002 and 3003 only show an error. They send no REFRESH, so the current view and
				// button stay as they were.
				case 3002:
					loading_dialog.dismiss();
					dialog_error.showDialogTimeout(3, "支付失败，请联系客服", 1500, new HintCallback() {
						@Override
						public void aftertClick() {

						}
					});
					break;
				case 3003:
					loading_dialog.dismiss();
					dialog_error.showDialogTimeout(3, "支付失败，请重新尝试", 1500, new HintCallback() {
						@Override
						public void aftertClick() {

						}
					});
					break;
				// Only triggers a refresh.
				case 3004:
					handler.sendEmptyMessage(REFRESH);
					break;
				// Only closes the loading dialog and shows a notice; the coupon state is not reset
				// here.
				case 3030:// 优惠券禁用
					loading_dialog.dismiss();
					dialog_info.showDialogTimeout(0, "此折扣券已禁用，请稍后尝试", 1500, new HintCallback() {
						@Override
						public void aftertClick() {

						}
					});
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT) {
			// Only RESULT_OK reaches the dismissal and rewiring at the end of this block.
			if (resultCode == Activity.RESULT_OK) {
				// pay_result is one of the four values listed below. Any other value shows no
				// dialog but still dismisses loading.
				String result = intent.getExtras().getString("pay_result");
				/* 处理返回值
				 * "success" - payment succeed
				 * "fail"    - payment failed
				 * "cancel"  - user canceld
				 * "invalid" - payment plugin not installed
				 */
				String errorMsg = intent.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = intent.getExtras().getString("extra_msg"); // 其他信息
				// On success, the success screen opens and this screen finishes in the same call.
				if ("success".equals(result)) {
					Intent intent1 = new Intent(PayActivity.this, PaySuccessActivity.class);
					intent1.putExtra("SuccessMode", "PayActivity");
					intent1.putExtra("paytype", "PAY");
					startActivity(intent1);
					// 返回主游戏
					back();
				} else if ("fail".equals(result)) {
					dialog_error.showDialogTimeout(3, "支付失败，请重新尝试", 1500, new HintCallback() {
						@Override
						public void aftertClick() {

						}
					});
				} else if ("cancel".equals(result)) {
					dialog_info.showDialogTimeout(0, "取消支付", 1500, new HintCallback() {
						@Override
						public void aftertClick() {

						}
					});
				} else if ("invalid".equals(result)) {
					dialog_info.showDialogTimeout(0, "未安装支付插件", 1500, new HintCallback() {
						@Override
						public void aftertClick() {

						}
					});
				}
				loading_dialog.dismiss();
				// Reattaches the pay listener, so another attempt is possible after a failure or
				// cancel.
				pay_next.setOnClickListener(pay_btn);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 全屏显示
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		try {
			px = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(px);

			// Read once here. The chosen layout file decides whether the views appear in landscape
			// or portrait.
			orientation = getResources().getConfiguration().orientation;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_pay_dialog_landscape"));
		} else {
			setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_pay_dialog_portrait"));
		}

		// Runs before init, so the coupon check in init sees the freshly reset coupon fields.
		GlobalState.reset();
		//支付来源  game 用于埋点
		DeviceInfoReporter.reportDetail("pay", "game");
		init();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(payActivityFinishBroad);

		if (loading_dialog != null) {
			loading_dialog.dismiss();
		}

		if (dialog_info != null) {
			dialog_info.dismiss();
		}

		if (dialog_error != null) {
			dialog_error.dismiss();
		}

		if (loading_data != null) {
			loading_data.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back event, not held-key repeats. It reports 203 to payListener,
		// then finishes, and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			XYSdkState.payListener.onPayFinished(203);
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// 显示数据初始化/或刷新
		loading_data = new HintDialog(PayActivity.this, "XYSDKHintDialogTransparent");
		loading_data.showDialog(1, 5, "正在获取数据...");

		// With user info missing, the request comes first and its reply (case 2004) sends REFRESH.
		// Otherwise REFRESH runs right away.
		if (SignInData.isUserInfoMissing()) {
			ApiClient.requestUserInfo(handler);
		} else {
			handler.sendEmptyMessage(REFRESH);
		}
		// 查询可用优惠券
		ApiClient.loadCouponCount(handler);
		super.onResume();
	}

	// 支付按钮
	View.OnClickListener pay_btn = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// 提交统计
			DeviceInfoReporter.reportClick("pay", "14", "");// 埋点
			// A fresh task is built per click, bound to the handler, which receives its result
			// codes.
			PaymentTask paymentTask = new PaymentTask(handler);
			if (!isXYPay) {
				loading_dialog.showDialog(1, 4, "正在转向支付页面");
				final PayWay way = getPayWay();
				// Each display name maps to a channel string and a task method: QR channels go
				// through doQrPay, WeChat through doWxH5Pay and the rest through doMobilePay. A
				// name matching no branch starts nothing and leaves the dialog up.
				if (way != null && way.getName() != null) {
					if ("支付宝".equals(way.getName())) {
						currPayChannel = "alipay";
						paymentTask.doMobilePay(currPayChannel, XYSdkState.paymentInfo);
					} else if ("银联手机支付".equals(way.getName())) {
						currPayChannel = "upacp";
						paymentTask.doMobilePay(currPayChannel, XYSdkState.paymentInfo);
					} else if ("支付宝扫码支付".equals(way.getName())) {
						currPayChannel = "alipay_qr";
						paymentTask.doQrPay(currPayChannel, XYSdkState.paymentInfo);
					} else if ("微信扫码支付".equals(way.getName())) {
						currPayChannel = "wx_pub_qr";
						paymentTask.doQrPay(currPayChannel, XYSdkState.paymentInfo);
					} else if ("QQ钱包".equals(way.getName())) {
						currPayChannel = "qpay";
						paymentTask.doMobilePay(currPayChannel, XYSdkState.paymentInfo);
					} else if ("百度钱包".equals(way.getName())) {
						currPayChannel = "bfb";
						paymentTask.doMobilePay(currPayChannel, XYSdkState.paymentInfo);
					} else if ("微信支付".equals(way.getName())) {
						currPayChannel = "wx_wap";
						paymentTask.doWxH5Pay(currPayChannel, XYSdkState.paymentInfo);
					}
					String name = "";
					if(way.getName() != null){
						name = way.getName();
					}
					// Saved even when no branch matched. initPayList reads this key to preselect
					// the way next time.
					PreferenceHelper.putString2(PayActivity.this, "payAlways", name);
				} else {
					// No checked way: nothing is started, so the dialog just opened is closed
					// again.
					loading_dialog.dismiss();
				}
			} else {
				// The balance route ignores the grid selection and passes only the payment info.
				loading_dialog.showDialog(1, 4, "正在发起逍遥支付");
				paymentTask.doXYPay(XYSdkState.paymentInfo);
			}
		}
	};

	/**
	 * 广播接收器
	 * 
	 */
	private class PayActivityFinishBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// One receiver handles finish, coupon select, coupon reset, WeChat finish and
			// package-added, and tells them apart by action.
			String action = intent.getAction();
			if (action.equals("XYSDK_PayActivity_Finish")) {
				handler.sendEmptyMessage(CLOSE_STATUS);
			} else if (action.equals("XYSDK_PayActivity_Refresh_Coupons")) {
				// Every field arrives as a string extra and is copied into the shared coupon state
				// before REFRESH_COUPONS redraws the view.
				SignInData.ticketIndex = intent.getIntExtra("index", 0);
				GlobalState.ticketId = intent.getStringExtra("ticketid");
				GlobalState.ticketName = intent.getStringExtra("name");
				GlobalState.ticketCategory = intent.getStringExtra("category");
				// Integer.parseInt throws NumberFormatException when the rate or reduceamount
				// extra is missing or not numeric.
				GlobalState.ticketRate = Integer.parseInt(intent.getStringExtra("rate"));
				GlobalState.ticketReduceAmount = Integer.parseInt(intent.getStringExtra("reduceamount"));
				useCoupons = true;
				handler.sendEmptyMessage(REFRESH_COUPONS);
			} else if (action.equals("XYSDK_PayActivity_Reset_Coupons")) {
				useCoupons = false;
				handler.sendEmptyMessage(RESET_COUPONS);
			} else if (action.equals("XYSDK_WXPAY_FINISH")) {
				// 微信支付完成后，刷新界面;
				String username = intent.getStringExtra("username");
				// A WeChat result counts only for the user who is signed in to the SDK now.
				if (username != null && username.equals(XYSdkState.username)) {
					Intent intent1 = new Intent(PayActivity.this, PaySuccessActivity.class);
					intent1.putExtra("SuccessMode", "PayActivity");
					intent1.putExtra("paytype", "PAY");
					startActivity(intent1);
					// 返回主游戏
					back();
				}
			} else if (action.equals("android.intent.action.PACKAGE_ADDED")) {
				// 支付插件安装完成后发起支付
				String packageName = intent.getData().getSchemeSpecificPart();
				if (packageName != null) {
					// When the com.lorretra.xypay plugin gets installed while this screen is
					// open, the same payment is started again at once.
					if ("com.lorretra.xypay".equals(packageName)) {
						XYSdkState.startPayment(PayActivity.this, XYSdkState.paymentInfo);
					}
				}
			}
		}
	}

	// 填充主页面适配器
	class PayItemAdapter extends BaseAdapter {

		/** 上下文对象 */
		private Context context;
		/**
		 * True while entries beyond the fourth are hidden.
		 */
		private boolean haveHide;
		List<PayWay> list;
		/** 按钮点击事件对象 */
		GridViewItemClickListener itemClickListener;

		/**
		 * 构造函数
		 * 
		 * @param context
		 * @param list
		 */
		PayItemAdapter(Context context, List<PayWay> list) {
			this.context = context;
			this.list = list;
			// Decided once from the list size at construction. Later changes to the list size do
			// not recompute it.
			haveHide = (list.size() > 4);
		}

		/**
		 * One-way: once cleared, the grid shows every entry, and nothing sets the flag back to
		 * true.
		 */
		final void setHaveHide() {
			this.haveHide = false;
			notifyDataSetChanged();
		}

		/**
		 * 添加单击事件
		 * 
		 * @param itemClickListener
		 */
		private void setItemClickListener(GridViewItemClickListener itemClickListener) {
			this.itemClickListener = itemClickListener;
		}

		@Override
		public int getCount() {
			// With six ways, the grid shows 4 cells until more-ways is pressed, then 6.
			if (haveHide) {
				return 4;
			} else {
				return list.size();
			}
		}

		boolean getHaveHide() {
			return haveHide;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A fresh view is inflated on every call, and the recycled view passed in is ignored.
			view = LayoutInflater.from(context).inflate(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_pay_item"), null);
			ImageView xysdk_pay_icon = (ImageView) view.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_pay_icon"));
			TextView xysdk_pay_content = (TextView) view.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_pay_content"));
			CheckBox xysdk_pay_way = (CheckBox) view.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_pay_way"));
			xysdk_pay_icon.setImageResource(list.get(position).getIconResId());
			xysdk_pay_content.setText(list.get(position).getName());
			xysdk_pay_way.setChecked(list.get(position).isChecked());

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						// position is the index in the list at bind time. Selection reorders the
						// list and then calls notifyDataSetChanged, so the positions are refreshed
						// before the next click.
						itemClickListener.click(position);
					}
				}
			});
			return view;
		}

	}
}
