/*
 * Shows the wallet screen, choosing a portrait or landscape layout from the orientation at
 * creation, then binding views and click listeners in initViews. The recharge and coupon entries
 * appear only when XYSdkState.rechargeOpen and couponsOpen are set. Each onResume posts
 * stateRecharge (1) and stateDetail (2) to PurseHandler. It also calls ApiClient for user info or
 * activity info, passing the same handler, but only when SignInData reports that data missing. The
 * back key and reportAndFinish both report a click tagged with the parent extra and finish.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.LayoutHelper;

import java.text.DecimalFormat;

public class PurseActivity extends Activity {
	ImageView logoImage;
	private LinearLayout rechargeLayout, backButton,
			overdueLayout, xybbillLayout, couponsLayout, closeLayout;
	LinearLayout activityDetailLayout;
	/**
	 * The pattern always gives two decimals and at least one integer digit, for example 3.5
	 * becomes "3.50" and 0.456 becomes "0.46".
	 */
	DecimalFormat moneyFormat;
	TextView coinText, adText, purseText;
	private TextView overdueCoinText;
	private TextView rechargeRecordText;
	private LinearLayout rechargeRecordLayout;
	String parent;
	private ImageView adIcon, coinIcon;
	private int orientation;
	/**
	 * Message codes posted to PurseHandler.
	 */
	private final int stateRecharge = 1;
	private final int stateDetail = 2;
	private final int stateCoupon = 3;
	Animation loadingAnimation;
	Handler handler = new PurseHandler(this);

	/**
	 * Must run after setContentView, because findViewById only searches the inflated layout. Both
	 * orientation layouts therefore need all of these ids.
	 */
	private void initViews() {
		moneyFormat = new DecimalFormat("######0.00"); 
		rechargeRecordLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id",
				"xysdk_recharge_record"));
		rechargeRecordText = (TextView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id",
				"xysdk_recharge_record_text"));
		// setFlags replaces every paint flag with the underline flag alone, clearing
		// anti-aliasing, so the next line turns it back on.
		rechargeRecordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		rechargeRecordText.getPaint().setAntiAlias(true);
		logoImage = (ImageView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_img"));
		rechargeLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_recharge"));
		backButton = (LinearLayout) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_back_btn"));
		activityDetailLayout = (LinearLayout) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id",
						"xysdk_activity_detail"));
		coinText = (TextView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_coin_text"));
		adText = (TextView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xyskd_ad_text"));
		closeLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_close_image"));
		adIcon = (ImageView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_ad_icon"));
		coinIcon = (ImageView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_coin_icon"));
		purseText = (TextView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_purse_text"));
		overdueCoinText = (TextView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_overdue_coin"));
		xybbillLayout = (LinearLayout) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id",
						"xysdk_xybbill"));
		overdueLayout = (LinearLayout) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id",
						"xysdk_overdue_layout"));
		couponsLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_coupons"));
		LayoutHelper.setPressEffect(this, rechargeLayout);
		// Both visibilities are read once here, so flag changes made while the screen is open are
		// not reflected until it is recreated.
		int rechargeVisibility = XYSdkState.rechargeOpen ? View.VISIBLE
				: View.GONE;
		rechargeLayout.setVisibility(rechargeVisibility);
		int couponsVisibility = XYSdkState.couponsOpen ? View.VISIBLE
				: View.GONE;
		couponsLayout.setVisibility(couponsVisibility);
		couponsLayout.setOnClickListener(new CouponClickListener(this));
		xybbillLayout.setOnClickListener(new BillClickListener(this));
		closeLayout.setOnClickListener(new CloseClickListener(this));
		activityDetailLayout.setOnClickListener(new AdClickListener(this));
		rechargeRecordLayout.setOnClickListener(new XybDetailClickListener(this));
		rechargeLayout.setOnClickListener(new PurseRechargeClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
	}

	final void reportAndFinish() {
		DeviceInfoReporter.reportClick(parent + "-" + "wallet", "98", "");
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Orientation is read once at creation. A value other than portrait or landscape matches
		// neither branch, so no content view is set and initViews does not run.
		orientation = getResources().getConfiguration().orientation;
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(ResourceIds.getResourceId(getApplicationContext(),
					"layout", "xysdk_purse_dialog_portrait"));
			initViews();
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(ResourceIds.getResourceId(getApplicationContext(),
					"layout", "xysdk_purse_dialog_landscape"));
			initViews();
			// The coin icon is made square at one 10.9th of the screen width; a 1920 px wide
			// screen gives 176 px (176.1 truncated).
			int coinWidth = (int) (dm.widthPixels / 10.9);
			int coinHeight = coinWidth;
			LayoutHelper.setSize(coinIcon, coinWidth, coinHeight);
		}
		Intent purseIntent = getIntent();
		// Read after the layout is built and kept for the report tag in reportAndFinish.
		parent = purseIntent.getStringExtra("parent");
		DeviceInfoReporter.reportDetail("wallet", parent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			reportAndFinish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		// Both messages are queued on the handler and processed after onResume returns, so the
		// balance and detail views refresh on every return to this screen.
		handler.sendEmptyMessage(stateRecharge);
		handler.sendEmptyMessage(stateDetail);
		// Network requests go out only when SignInData reports the data missing; otherwise the
		// posted messages use what is already loaded.
		if (SignInData.isUserInfoMissing()) {
			ApiClient.requestUserInfo(handler);
		}
		if (SignInData.isActivityMissing()) {
			ApiClient.requestActivityInfo(handler);
		}
		super.onResume();
	}
}
