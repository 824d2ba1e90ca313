/*
 * Builds the account center screen: a header with the user's name, balance, coupons, points,
 * experience, level, sign-in streak, ID badge and an app QR code, above a menu of four or eight
 * entries that each open another screen. onCreate picks a landscape grid or a portrait list with a
 * separate header and footer, binds the header views, and attaches GridAdapter or ListAdapter,
 * which both style their cells through updateItemState. Replies from ApiClient, the QR fetch
 * thread and the Refresh broadcast all arrive as messages on MessageHandler. It parses them into
 * SignInData and then redraws the header through message 1. XYSdkState.rechargeOpen decides the
 * layouts, the menu size and which header views exist, and the views, menu arrays and click
 * positions all assume it keeps the value it had in onCreate.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.AttendanceDay;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.DrawableTintUtil;
import com.lorretra.xysdk.tools.GlobalState;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.QrCodeUtils;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.LayoutHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountCenterActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Menu titles, parallel to adapterIcons: eight entries when rechargeOpen, otherwise four. Both
	 * adapters count adapterIcons, so that length also bounds every itemTitles lookup.
	 */
	private String[] itemTitles;
	/**
	 * Menu icons by menu position; both adapters return this array's length as their item count.
	 */
	Drawable[] adapterIcons;
	private TextView userName;
	/**
	 * Like balanceText, purchaseLayout and rechargeLayout, this view is bound only when
	 * rechargeOpen and stays null otherwise; every use of these four sits behind the same flag.
	 */
	private TextView couponsText;
	private ImageView logoImage;
	private ImageView giftBagImage;
	private ImageView levelImage;
	private TextView experienceText;
	private TextView creditText;
	private TextView balanceText;
	private TextView rewardCreditText;
	private TextView rewardExperienceText;
	private TextView rewardText;
	private TextView calendarText;
	private LinearLayout purchaseLayout;
	private LinearLayout rechargeLayout;
	private LinearLayout rewardLayout;
	TextView signinText;
	LinearLayout signinLayout;
	private ImageView qrIcon;
	private LinearLayout qrIconLayout;
	private LinearLayout signLayout;
	private ImageView verifyImage;
	private GridView gridView;
	private ListView listView;
	private ImageView qrCode;
	RelativeLayout qrParentLayout;
	GridAdapter gridAdapter;
	ListAdapter listAdapter;
	private ImageLoaderManager imageLoader;
	/**
	 * Set once in onCreate from XYSdkState.phoneNumber, before the adapters are attached.
	 * updateItemState reads it for the bind-phone cell, and onResume does not recompute it.
	 */
	private boolean isPhoneBound = false;
	/**
	 * Shows the timed failure hints for the 3xxx messages and is dismissed in onDestroy.
	 */
	private HintDialog hintDialog;
	/**
	 * Pixel size of the display; both adapters size their cells, icons and corner badges from it.
	 */
	private DisplayMetrics screenMetrics;
	RefreshReceiver refreshReceiver;
	/**
	 * Configuration orientation read once in onCreate, 1 for portrait and 2 for landscape. It
	 * picks the layout, the adapter, the click position offset and the phone text format.
	 */
	int orientation;
	/**
	 * Built on the main thread in onCreate with no explicit Looper, so it takes that thread's
	 * Looper and every message, including those sent from other threads, is handled on the UI
	 * thread.
	 */
	MessageHandler handler;
	
	/**
	 * Sets the corner badge, the phone text and the icon of one menu cell. The meaning of i
	 * depends on the menu. With rechargeOpen the menu has eight items: index 0 can get the
	 * activity badge and index 4 is the bind-phone item. Without it the menu has four items and
	 * the bind-phone item is at index 1. Other indexes are left as inflated.
	 */
	static final void updateItemState(final AccountCenterActivity activity, final ImageView imageView, final ImageView cornerImage, final TextView textView, final TextView textView2, final int i) {
        if (XYSdkState.rechargeOpen) {
            // Index 0 gets the activity badge only when the QR flag is on and SignInData has an
            // activity. The early return skips the phone logic, which never applies to index 0.
            if (i == 0 && XYSdkState.qrCodeEnabled && !SignInData.isActivityMissing()) {
                cornerImage.setVisibility(View.VISIBLE);
                cornerImage.setImageDrawable(activity.getResources().getDrawable(ResourceIds.getResourceId(activity, "drawable", "xysdk_corner_activity")));
                return;
            } else if (i == 4) {
                if (activity.isPhoneBound) {
                    final String phone = XYSdkState.phoneNumber;
                    if (phone != null && phone.length() > 0) {
                        // An 11-digit value such as 12345678901 becomes 123****8901; the two
                        // substring calls need at least seven characters.
                        textView2.setVisibility(View.VISIBLE);
                        // show the bound phone number with its middle digits masked
                        String string = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
                        // Orientation 2 (landscape) shows only the masked number. Orientation 1
                        // (portrait) puts the fixed label and three spaces in front of it.
                        if (activity.orientation == 2) {
                            textView2.setText(string);
                        }
                        else if (activity.orientation == 1) {
                            string = "\u5df2\u7ed1\u5b9a   " + string;
                            textView2.setText(string);
                        }
                        // A bound, non-empty number swaps the icon to the unbind selector and the
                        // title to the change-number text. If the number is empty, only the badge
                        // is hidden.
                        imageView.setImageDrawable(activity.getResources().getDrawable(ResourceIds.getResourceId(activity.getApplicationContext(), "drawable", "xysdk_account_unbind_selector")));
                        textView.setText("\u6362\u7ed1\u624b\u673a");
                    }
                    cornerImage.setVisibility(View.GONE);
                }
                else {
                    // No bound number: a dot badge marks the bind-phone cell.
                    cornerImage.setVisibility(View.VISIBLE);
                    cornerImage.setImageDrawable(activity.getResources().getDrawable(ResourceIds.getResourceId(activity, "drawable", "xysdk_corner_point")));
                }
            }
        }
        else if (i == 1) {
            if (activity.isPhoneBound) {
                final String phone = XYSdkState.phoneNumber;
                if (phone != null && phone.length() > 0) {
                    textView2.setVisibility(View.VISIBLE);
                    String string2 = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
                    if (activity.orientation == 2) {
                        textView2.setText(string2);
                    }
                    else if (activity.orientation == 1) {
                        string2 = "\u5df2\u7ed1\u5b9a   " + string2;
                        textView2.setText(string2);
                    }
                    imageView.setImageDrawable(activity.getResources().getDrawable(ResourceIds.getResourceId(activity.getApplicationContext(), "drawable", "xysdk_account_unbind_selector")));
                    textView.setText("\u6362\u7ed1\u624b\u673a");
                }
                cornerImage.setVisibility(View.GONE);
            }
            else {
                cornerImage.setVisibility(View.VISIBLE);
                cornerImage.setImageDrawable(activity.getResources().getDrawable(ResourceIds.getResourceId(activity, "drawable", "xysdk_corner_point")));
            }
        }
    }

	/**
	 * Reports the back action to DeviceInfoReporter under the tag and code shown, then closes the
	 * screen.
	 */
	static void exitAccountCenter(AccountCenterActivity activity) {
		DeviceInfoReporter.reportClick("account", "98", "");
		activity.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, which runs
		// further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Read only once; the layout, adapter choice and click offsets all depend on this value.
		orientation = getResources().getConfiguration().orientation;
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		Drawable experienceDrawable = getResources().getDrawable(
				ResourceIds.getResourceId(this, "drawable",
						"xysdk_experience_small"));
		Drawable pointDrawable = getResources().getDrawable(
				ResourceIds.getResourceId(this, "drawable", "xysdk_points_small"));
		ColorStateList csl = ColorStateList.valueOf(0xffffb100);
		DrawableTintUtil.tintDrawable(experienceDrawable, csl);
		DrawableTintUtil.tintDrawable(pointDrawable, csl);
		// Portrait uses a single layout and inflates its header separately below. Landscape has
		// one layout with the recharge views and one without them.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(ResourceIds.getResourceId(getApplicationContext(),
					"layout", "xysdk_account_center_portrait"));
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (XYSdkState.rechargeOpen) {
				setContentView(ResourceIds.getResourceId(getApplicationContext(),
						"layout", "xysdk_account_center_landscape"));
			} else {
				setContentView(ResourceIds
						.getResourceId(getApplicationContext(), "layout",
								"xysdk_account_center_landscape_no_recharge"));
			}
		}
		// Icon order must match itemTitles and the switch in onItemClick. With recharge, the
		// bind-phone icon is at index 4. The four-item set keeps only game, bind, password and
		// help, so bind-phone moves to index 1.
		if (XYSdkState.rechargeOpen) {
			adapterIcons = new Drawable[] {
					getResources().getDrawable(
							ResourceIds.getResourceId(this, "drawable",
									"xysdk_account_integral_mall_selector")),
					getResources().getDrawable(
							ResourceIds.getResourceId(this, "drawable",
									"xysdk_account_vip_selector")),
					getResources().getDrawable(
							ResourceIds.getResourceId(this, "drawable",
									"xysdk_account_excharge_selector")),
					getResources().getDrawable(
							ResourceIds.getResourceId(this, "drawable",
									"xysdk_game_default")),
					getResources().getDrawable(
							ResourceIds.getResourceId(this, "drawable",
									"xysdk_account_bind_selector")),
					getResources().getDrawable(
							ResourceIds.getResourceId(this, "drawable",
									"xysdk_account_coupon_selector")),
					getResources().getDrawable(
							ResourceIds.getResourceId(this, "drawable",
									"xysdk_account_change_password_selector")),
					getResources().getDrawable(
							ResourceIds.getResourceId(this, "drawable",
									"xysdk_account_help_center_selector")) };
		} else {
			adapterIcons = new Drawable[] {
					getResources().getDrawable(
							ResourceIds.getResourceId(this, "drawable",
									"xysdk_game_default")),
					getResources().getDrawable(
							ResourceIds.getResourceId(this, "drawable",
									"xysdk_account_bind_selector")),
					getResources().getDrawable(
							ResourceIds.getResourceId(this, "drawable",
									"xysdk_account_change_password_selector")),
					getResources().getDrawable(
							ResourceIds.getResourceId(this, "drawable",
									"xysdk_account_help_center_selector")) };
		}
		// Kept in a field, unlike outMetrics, because the adapters size every cell from it later.
		screenMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(screenMetrics);
		// special-case for 1024x576 screens reporting a density of 191
		if (((screenMetrics.heightPixels == 576 && screenMetrics.widthPixels == 1024) || (screenMetrics.widthPixels == 576 && screenMetrics.heightPixels == 1024))
				&& XYSdkState.screenDensity == 191) {
			// The adapters scale text by 1.35 - density*0.0008. At 191 that factor is about 1.197,
			// so size 12 becomes 14.4; at 420 it is 1.014, giving 12.2. The value is written back
			// to XYSdkState, so it also holds after this screen closes.
			XYSdkState.screenDensity = 420;
		}
		// Loads the app icon shown inside the QR block once message 100 arrives.
		imageLoader = ImageLoaderManager.getInstance(this);
		hintDialog = new HintDialog(this, "XYSDKHintDialog");
		// The handler must exist before the receiver is registered and before the QR thread starts
		// at the end of the header setup, because both report through it.
		handler = new MessageHandler();
		refreshReceiver = new RefreshReceiver();
		// The receiver is unregistered in onDestroy. Any "Refresh" broadcast triggers a redraw of
		// the header data through message 1.
		// From API 33 a runtime receiver must declare an export flag; this one is kept unexported.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(refreshReceiver, new IntentFilter("Refresh"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(refreshReceiver, new IntentFilter("Refresh"));
		}
		LinearLayout backButton = (LinearLayout) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id", "xysdk_back_btn"));
		backButton.setOnClickListener(new BackClickListener(this));
		// Landscape: every header view lives in the content view itself. Portrait, in the else
		// branch, looks most of them up inside the separately inflated header instead.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (XYSdkState.rechargeOpen) {
				balanceText = (TextView) findViewById(ResourceIds
						.getResourceId(getApplicationContext(), "id",
								"xyPurcherseTextView"));
				rechargeLayout = (LinearLayout) findViewById(ResourceIds
						.getResourceId(getApplicationContext(), "id",
								"xyRechargeLayout"));
				purchaseLayout = (LinearLayout) findViewById(ResourceIds
						.getResourceId(getApplicationContext(), "id",
								"purcherseLayout"));
				couponsText = (TextView) findViewById(ResourceIds
						.getResourceId(getApplicationContext(), "id",
								"xyCouponsTextView"));
			}
			gridView = (GridView) findViewById(ResourceIds.getResourceId(
					getApplicationContext(), "id", "xyGridView"));
			userName = (TextView) findViewById(ResourceIds.getResourceId(
					getApplicationContext(), "id", "xyUserNameTextView"));
			giftBagImage = (ImageView) findViewById(ResourceIds.getResourceId(
					getApplicationContext(), "id", "xyGiftBagImageView"));
			levelImage = (ImageView) findViewById(ResourceIds.getResourceId(
					getApplicationContext(), "id", "xyLevelImageView"));
			logoImage = (ImageView) findViewById(ResourceIds.getResourceId(
					getApplicationContext(), "id", "xyLogoImageView"));
			qrCode = (ImageView) findViewById(ResourceIds.getResourceId(
					getApplicationContext(), "id", "xysdk_account_qrcode"));
			qrIcon = (ImageView) findViewById(ResourceIds.getResourceId(
					getApplicationContext(), "id", "xysdk_account_qr_icon"));
			qrIconLayout = (LinearLayout) findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xysdk_account_qr_icon_layout"));
			qrParentLayout = (RelativeLayout) findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id", "xysdk_qr_parent_ll"));
			experienceText = (TextView) findViewById(ResourceIds.getResourceId(
					getApplicationContext(), "id", "xyExperienceTextView"));
			creditText = (TextView) findViewById(ResourceIds.getResourceId(
					getApplicationContext(), "id", "xyCreditTextView"));
			rewardCreditText = (TextView) findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xyRewardCreditTextView"));
			rewardExperienceText = (TextView) findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xyRewardExperienceTextView"));
			rewardText = (TextView) findViewById(ResourceIds.getResourceId(
					getApplicationContext(), "id", "xyRewardTextView"));
			signinText = (TextView) findViewById(ResourceIds.getResourceId(
					getApplicationContext(), "id", "xySigninTextView"));
			calendarText = (TextView) findViewById(ResourceIds.getResourceId(
					getApplicationContext(), "id", "xyCanlenderTextView"));
			rewardLayout = (LinearLayout) findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xyRewardLayout"));
			signinLayout = (LinearLayout) findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xySigninLayout"));
			signLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(
					getApplicationContext(), "id", "xySignLayout"));
			verifyImage = (ImageView) findViewById(ResourceIds.getResourceId(
					getApplicationContext(), "id", "xyVerifyID"));
		} else {
			// Inflated with a null parent; its views are found through headView, because the
			// header is not in the activity's hierarchy until it is added to the list.
			View headView;
			if (XYSdkState.rechargeOpen) {
				headView = LayoutInflater.from(this).inflate(
						ResourceIds.getResourceId(getApplicationContext(),
								"layout", "xysdk_account_center_portrait_header"),
						null);
				purchaseLayout = (LinearLayout) headView
						.findViewById(ResourceIds.getResourceId(
								getApplicationContext(), "id",
								"purcherseLayout"));
				balanceText = (TextView) headView.findViewById(ResourceIds
						.getResourceId(getApplicationContext(), "id",
								"xyPurcherseTextView"));
				couponsText = (TextView) headView.findViewById(ResourceIds
						.getResourceId(getApplicationContext(), "id",
								"xyCouponsTextView"));
				rechargeLayout = (LinearLayout) headView
						.findViewById(ResourceIds.getResourceId(
								getApplicationContext(), "id",
								"xyRechargeLayout"));
			} else {
				headView = LayoutInflater
						.from(this)
						.inflate(
								ResourceIds
										.getResourceId(
												getApplicationContext(),
												"layout",
												"xysdk_account_center_portrait_no_recharge_header"),
								null);
			}
			// The list itself comes from the activity layout, unlike the header and footer views.
			listView = (ListView) findViewById(ResourceIds.getResourceId(
					getApplicationContext(), "id", "xyAccountCenterListView"));
			View footView = LayoutInflater.from(this).inflate(
					ResourceIds.getResourceId(getApplicationContext(),
							"layout", "xysdk_account_center_portrait_footer"),
					null);
			qrCode = (ImageView) headView.findViewById(ResourceIds.getResourceId(
					getApplicationContext(), "id", "xysdk_account_qrcode"));
			qrIcon = (ImageView) headView.findViewById(ResourceIds.getResourceId(
					getApplicationContext(), "id", "xysdk_account_qr_icon"));
			qrIconLayout = (LinearLayout) headView.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xysdk_account_qr_icon_layout"));
			qrParentLayout = (RelativeLayout) headView.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id", "xysdk_qr_parent_ll"));
			userName = (TextView) headView.findViewById(ResourceIds.getResourceId(
					getApplicationContext(), "id", "xyUserNameTextView"));
			giftBagImage = (ImageView) headView.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xyGiftBagImageView"));
			levelImage = (ImageView) headView.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xyLevelImageView"));
			logoImage = (ImageView) headView.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xyLogoImageView"));
			experienceText = (TextView) headView.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xyExperienceTextView"));
			creditText = (TextView) headView.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xyCreditTextView"));
			rewardCreditText = (TextView) headView.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xyRewardCreditTextView"));
			rewardExperienceText = (TextView) headView.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xyRewardExperienceTextView"));
			rewardText = (TextView) headView.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xyRewardTextView"));
			signinText = (TextView) headView.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xySigninTextView"));
			calendarText = (TextView) headView.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xyCanlenderTextView"));
			rewardLayout = (LinearLayout) headView.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xyRewardLayout"));
			signinLayout = (LinearLayout) headView.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xySigninLayout"));
			signLayout = (LinearLayout) headView.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xySignLayout"));
			verifyImage = (ImageView) headView.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id", "xyVerifyID"));
			// Before Android 4.4 a header had to be added before setAdapter, which follows below.
			// Adding it shifts every menu row down by one list position.
			listView.addHeaderView(headView);
			// The footer is added as not selectable, so taps on it are not passed to onItemClick.
			listView.addFooterView(footView, null, false);
		}
		userName.setText(XYSdkState.username);
		// When the device property is "123", the QR block is hidden and the background fetch is never
		// started. Otherwise qrFetcher runs on a new thread and reports back to the handler with
		// message 100 or 101.
		if("123".equals(XYSdkState.deviceProperty)) {
			qrParentLayout.setVisibility(View.GONE);
		} else {
			qrParentLayout.setVisibility(View.VISIBLE);
			new Thread(qrFetcher).start();
		}
		LayoutHelper.setPressEffect(this, signinLayout);
		// Recharge, wallet, VIP and points entry points exist only in the recharge layouts, so
		// their listeners are attached only under the same flag.
		if (XYSdkState.rechargeOpen) {
			LayoutHelper.setPressEffect(this, rechargeLayout);
			rechargeLayout.setOnClickListener(new RechargeClickListener(this));
			purchaseLayout.setOnClickListener(new WalletClickListener(this));
			logoImage.setOnClickListener(new VipLogoClickListener(this));
			levelImage.setOnClickListener(new LevelVipClickListener(this));
			userName.setOnClickListener(new WalletClickListener(this));
			experienceText.setOnClickListener(new AccountExpsClickListener(this));
			creditText.setOnClickListener(new AccountPointsClickListener(this));
		}
		// Gift, sign-detail and ID listeners are attached in every layout because those views
		// exist in all of them.
		giftBagImage.setOnClickListener(new AccountGiftClickListener(this));
		signLayout
				.setOnClickListener(new AccountSignDetailClickListener(this));
		verifyImage.setOnClickListener(new AccountIdClickListener(this));
		// The order must match adapterIcons and the cases in onItemClick.
		if (XYSdkState.rechargeOpen) {
			itemTitles = new String[] { "\u6700\u65b0\u6d3b\u52a8", "\u6211\u7684\u7279\u6743",
					"\u79ef\u5206\u5151\u6362", "\u731c\u4f60\u559c\u6b22",
					"\u7ed1\u5b9a\u624b\u673a", "\u6211\u7684\u4f18\u60e0",
					"\u4fee\u6539\u5bc6\u7801", "\u5e2e\u52a9\u4e2d\u5fc3" };
		} else {
			itemTitles = new String[] { "\u731c\u4f60\u559c\u6b22",
					"\u7ed1\u5b9a\u624b\u673a", "\u4fee\u6539\u5bc6\u7801",
					"\u5e2e\u52a9\u4e2d\u5fc3" };
		}
		// An empty or invalid number counts as unbound. The check runs before the adapters below,
		// which read the result as each cell is drawn.
		if ("".equals(XYSdkState.phoneNumber) || !AppUtils.isPhoneNumber(XYSdkState.phoneNumber)) {
			isPhoneBound = false;
		} else {
			isPhoneBound = true;
		}
		// Adapters are attached last, after itemTitles, adapterIcons and isPhoneBound are set,
		// because getView reads all three.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			gridAdapter = new GridAdapter();
			gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(this);
		} else {
			listAdapter = new ListAdapter();
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a pending hint from outliving the activity's window.
		if (hintDialog != null) {
			hintDialog.dismiss();
		}
		// Pairs with the registration in onCreate; the receiver is dropped exactly once, when the
		// screen is destroyed.
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}

	/**
	 * Landscape menu cells for gridView; a cell's position maps straight to itemTitles and
	 * adapterIcons.
	 */
	final class GridAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			return adapterIcons.length;
		}

		/**
		 * No item objects are kept; onItemClick works from the position alone.
		 */
		@Override
		public final Object getItem(int position) {
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			// A new cell is inflated on every call and convertView is not used, so updateItemState
			// always starts from the layout defaults and never sees a badge or text left from
			// another position.
			View view = LayoutInflater.from(AccountCenterActivity.this)
					.inflate(
							ResourceIds.getResourceId(getApplicationContext(), "layout",
							"xysdk_account_center_grid_item"), null);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Cell height is 12.8 percent of screen height: on a 1080-pixel-high display, 1080 *
			// 0.128 = 138 px.
			layoutParams.height = (int) (screenMetrics.heightPixels * 0.128d);
			view.setLayoutParams(layoutParams);
			ImageView itemImageView = (ImageView) view.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xyItemImageView"));
			ImageView coner = (ImageView) view.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xyConerImageView"));
			TextView itemTextView = (TextView) view.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xyItemTextView"));
			TextView phoneNumTextView = (TextView) view
					.findViewById(ResourceIds.getResourceId(
							getApplicationContext(), "id",
							"xyPhoneNumberTextView"));
			itemImageView.setImageDrawable(adapterIcons[position]);
			// Cell 0 gets its icon again by resource id. With recharge this is the same selector
			// as adapterIcons[0]; without it, the app icon replaces the default game drawable.
			if (position == 0) {
				if (XYSdkState.rechargeOpen) {
					itemImageView
							.setImageResource(ResourceIds
									.getResourceId(
											AccountCenterActivity.this,
											"drawable",
											"xysdk_account_integral_mall_selector"));
				} else {
					itemImageView.setImageResource(ResourceIds.getResourceId(
							AccountCenterActivity.this, "drawable",
							"xysdk_icon"));
				}
			}
			itemTextView.setText(itemTitles[position]);
			updateItemState(AccountCenterActivity.this, itemImageView, coner,
					itemTextView, phoneNumTextView, position);
			// On a 1920x1080 landscape screen the icon is 1920/31.25 = 61 by 1080/17.24 = 62 px.
			LayoutHelper
					.setSize(itemImageView,
							(int) (screenMetrics.widthPixels / 31.25d),
							(int) (screenMetrics.heightPixels / 17.24d));
			itemTextView.setTextSize(12.0f * ((float) (1.35d - (XYSdkState.screenDensity * 0.0008d))));
			phoneNumTextView.setTextSize(11.0f * ((float) (1.35d - (XYSdkState.screenDensity * 0.0008d))));
			// A square corner badge of height/15, such as 72 px on a 1080-pixel-high screen.
			LayoutHelper.setSize(coner, screenMetrics.heightPixels / 15,
					screenMetrics.heightPixels / 15);
			return view;
		}
	}

	/**
	 * Portrait menu rows. The list puts the header first, so menu item n sits at list position
	 * n+1.
	 */
	final class ListAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			return adapterIcons.length;
		}

		@Override
		public final Object getItem(int position) {
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			View view = LayoutInflater.from(AccountCenterActivity.this)
					.inflate(
							ResourceIds.getResourceId(getApplicationContext(), "layout",
							"xysdk_account_center_list_item"), null);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Row height is 7.1 percent of screen height: on a 1920-pixel-high portrait screen,
			// 1920 * 0.071 = 136 px.
			layoutParams.height = (int) (screenMetrics.heightPixels * 0.071d);
			view.setLayoutParams(layoutParams);
			ImageView imageView = (ImageView) view.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xyItemImageView"));
			ImageView coner = (ImageView) view.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xyConerImageView"));
			TextView itemTextView = (TextView) view.findViewById(ResourceIds
					.getResourceId(getApplicationContext(), "id",
							"xyItemTextView"));
			TextView phoneNumTextView = (TextView) view
					.findViewById(ResourceIds.getResourceId(
							getApplicationContext(), "id",
							"xyPhoneNumberTextView"));
			// Unlike GridAdapter, no icon is replaced for row 0, so the four-item menu keeps the
			// default game drawable there.
			imageView.setImageDrawable(adapterIcons[position]);
			itemTextView.setText(itemTitles[position]);
			updateItemState(AccountCenterActivity.this, imageView, coner,
					itemTextView, phoneNumTextView, position);
			// On a 1080x1920 portrait screen both sides come to 51 px: 1080/20.83 and 1920/37.04.
			LayoutHelper
					.setSize(imageView,
							(int) (screenMetrics.widthPixels / 20.83d),
							(int) (screenMetrics.heightPixels / 37.04d));
			itemTextView.setTextSize(12.0f * ((float) (1.35d - (XYSdkState.screenDensity * 0.0008d))));
			phoneNumTextView.setTextSize(11.0f * ((float) (1.35d - (XYSdkState.screenDensity * 0.0008d))));
			// The badge is sized from width here and from height in GridAdapter; width/15 is 72 px
			// on a 1080-pixel-wide screen.
			LayoutHelper.setSize(coner, screenMetrics.widthPixels / 15,
					screenMetrics.widthPixels / 15);
			return view;
		}
	}

	/**
	 * Opens the screen for the tapped menu entry. Most branches first report the entry's tag
	 * through DeviceInfoReporter and pass the same tag to the new screen as the parent extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
			final long id) {
		// Holds the tag that is reported and passed on; each case sets it as needed.
		String parent = "";
		// the portrait list has a header view at position 0
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// After this shift the header's position 0 becomes -1, which matches no case, so
			// tapping the header does nothing here.
			position = position - 1;
		}
		// Cases 0 to 3 mean different things depending on rechargeOpen, because the four-item
		// menu drops some entries. Cases 4 to 7 are reachable only in the eight-item menu.
		switch (position) {
		// Eight-item menu: opens the activity web page. Four-item menu: opens the recommendations
		// screen.
		case 0:
			if (XYSdkState.rechargeOpen) {
				Intent intent = new Intent(this, XYWebActivity.class);
				intent.putExtra("title", "最新活动");
				intent.putExtra("url", "http://www.appcenter.example/event/activity.html");
				DeviceInfoReporter.reportClick("account-activity", "", "");
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, RecommendFavoriteActivity.class);
				intent.putExtra("parent", "account-RecommendFavorite");
				startActivity(intent);
			}
			break;
		case 1: {
			// In the eight-item menu, index 1 is the privileges screen; the return ends the
			// handling there.
			if (XYSdkState.rechargeOpen) {
				Intent prerogativeIntent = new Intent(this, MyPrerogativeActivity.class);
				parent = "account-privilege";
				prerogativeIntent.putExtra("parent", parent);
				DeviceInfoReporter.reportClick(parent, "", "");
				startActivity(prerogativeIntent);
				return;
			}
			Intent intent;
			// Four-item bind-phone entry: an empty number opens binding with the Account action;
			// any other value opens the change-number screen.
			if ("".equals(XYSdkState.phoneNumber)) {
				intent = new Intent(this, BindPhoneActivity.class);
				intent.putExtra("action", "Account");
				parent = "account-bindingphone";
			} else {
				intent = new Intent(this, ChangePhoneActivity.class);
				parent = "account-rebindingphone";
			}
			intent.putExtra("parent", parent);
			DeviceInfoReporter.reportClick(parent, "", "");
			startActivity(intent);
			break;
		}
		case 2:
			// Eight-item menu: points exchange. Four-item menu: change password.
			if (XYSdkState.rechargeOpen) {
				DeviceInfoReporter.reportClick("pointsconvert", "", "");
				if (XYSdkState.initDone) {
					// The shared exchange fields are set to empty strings before the exchange
					// screen opens, so it does not start from values left over from an earlier
					// use.
					GlobalState.exchangePoints = "";
					GlobalState.exchangeCount = "";
					Intent exchangeIntent = new Intent(this, ExchangeDetailActivity.class);
					parent = "account-pointsconvert";
					exchangeIntent.putExtra("parent", parent);
					startActivity(exchangeIntent);
				} else {
					// Until XYSdkState.initDone is set, the entry only shows a short toast.
					Toast.makeText(this, "敬请期待",Toast.LENGTH_SHORT).show();
				}
			} else {
				DeviceInfoReporter.reportClick("account-changepassword", "", "");
				Intent changePassWordIntent = new Intent(this, ChangePassWordActivity.class);
				parent = "account-changepassword";
				changePassWordIntent.putExtra("parent", parent);
				startActivity(changePassWordIntent);
			}
			break;
		case 3:
			// Eight-item menu: recommendations, opened without a click report. Four-item menu: the
			// help page.
			if (XYSdkState.rechargeOpen) {
				Intent intent = new Intent(this, RecommendFavoriteActivity.class);
				parent = "account-RecommendFavorite";
				intent.putExtra("parent", parent);
				startActivity(intent);
			} else {
				parent = "account-helpcenter";
				DeviceInfoReporter.reportClick(parent, "", "");
				Intent webIntent = new Intent(this, XYWebActivity.class);
				webIntent.putExtra("title", "帮助中心");
				webIntent.putExtra("url", "http://www.appcenter.example/help/sdk-help.html");
				startActivity(webIntent);
			}
			break;
		// Indexes 4 to 7 exist only in the eight-item menu. This branch calls equals on
		// XYSdkState.phoneNumber, so it expects a non-null value.
		case 4:
			Intent intent;
			if (XYSdkState.phoneNumber.equals("")) {
				intent = new Intent(this, BindPhoneActivity.class);
				intent.putExtra("action", "Account");
				parent = "account-bindingphone";
			} else {
				intent = new Intent(this, ChangePhoneActivity.class);
				parent = "account-rebindingphone";
			}
			intent.putExtra("parent", parent);
			DeviceInfoReporter.reportClick(parent, "", "");
			startActivity(intent);
			break;
		case 5:
			parent = "account-coupon";
			DeviceInfoReporter.reportClick(parent, "", "");
			Intent couponsIntent = new Intent(this, CouponsActivity.class);
			couponsIntent.putExtra("parent", "account-wallet");
			startActivity(couponsIntent);
			break;
		case 6:
			parent = "account-changepassword";
			DeviceInfoReporter.reportClick(parent, "", "");
			Intent changePassWordIntent = new Intent(this, ChangePassWordActivity.class);
			changePassWordIntent.putExtra("parent", parent);
			startActivity(changePassWordIntent);
			break;
		case 7:
			parent = "account-helpcenter";
			DeviceInfoReporter.reportClick(parent, "", "");
			Intent webIntent = new Intent(this, XYWebActivity.class);
			webIntent.putExtra("title", "帮助中心");
			webIntent.putExtra("url", "http://www.appcenter.example/help/sdk-help.html");
			startActivity(webIntent);
			break;
		}
	}

	/**
	 * Field initializers run while the activity object is built, so this runnable is set before
	 * onCreate starts its thread.
	 */
	Runnable qrFetcher = new AppInfoFetcher(this);

	@Override
	protected void onResume() {
		// Draws whatever SignInData already holds right away, before any reply arrives.
		handler.sendEmptyMessage(1);
		// Each request is sent only when SignInData reports that part missing or stale. Replies
		// come back to the handler as the 2xxx and 3xxx messages.
		if (SignInData.isUserInfoMissing()) {
			ApiClient.requestUserInfo(handler);
		}
		if (SignInData.needsSignInRefresh()) {
			ApiClient.requestSignInInfo(handler);
		}
		if (SignInData.needsTaskRefresh()) {
			ApiClient.requestTasks(handler);
		}
		if (SignInData.isGiftCountUnset()) {
			ApiClient.requestGiftCount(handler);
		}
		// ID-card info and the recommended apps are requested on every resume, whatever SignInData
		// holds.
		ApiClient.requestIdCardInfo(handler);
		GuessLikeCallback guessLikeCallback = new GuessLikeCallback(this);
		ApiClient.requestAppList("getguesslike", "sdk", "icon", guessLikeCallback);
		// super.onResume runs last, after the redraw message and the requests are queued.
		super.onResume();
	}

	/**
	 * Routes messages by number. 1 redraws the header from SignInData. 2 opens the activity
	 * detail. 100 and 101 are the QR results. 2004 to 2025 store replies and then send 1 or 2.
	 * 3001 to 3034 handle failures and the ID-card reply.
	 */
	final class MessageHandler extends Handler {
		@Override
		public final void handleMessage(Message message) {
			// url and resultJson are reused as scratch values in cases 100 and 3034.
			String url = "";
			String resultJson;
			JSONObject jsonObject;
			int i;
			JSONArray apk;
			switch (message.what) {
			case 1:
				if (XYSdkState.rechargeOpen) {
					// A giftCount of -1 means the count is not yet known, so a placeholder is
					// shown.
					if (SignInData.giftCount != -1) {
						couponsText.setText(("折扣券：" + SignInData.giftCount + "张"));
					} else {
						couponsText.setText("折扣券：？");
					}
				}
				ArrayList<AttendanceDay> days = SignInData.attendanceList;
				ArrayList tasks = SignInData.tasks;
				// With no attendance days or no task list, the header shows a zero streak and a
				// sign button with no listeners.
				if (days == null || days.size() == 0 || tasks == null) {
					signinText.setText("签到");
					signinLayout.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable",
									"xysdk_shape_green_solid"));
					signinLayout.setOnClickListener(null);
					signinLayout.setOnTouchListener(null);
					calendarText.setText("0");
					rewardText.setText("");
				} else {
					// currentDay counts from 1, so today's entry is at index today - 1.
					int totalDays = SignInData.attendanceList.size();
					int passedDays = SignInData.countSignedDays();
					int today = SignInData.currentDay;
					int todayState = SignInData.attendanceList.get(today - 1).getDone();
					calendarText.setText(new StringBuilder(String.valueOf(passedDays)).toString());
					// A done value of 1 means today is already signed, so the button turns grey
					// and loses its listeners.
					if (todayState == 1) {
						if (passedDays == totalDays) {
							rewardLayout.setVisibility(View.GONE);
							rewardText.setVisibility(View.VISIBLE);
							rewardText.setText("七天签到任务已完成");
						} else if (today != totalDays) {
							rewardLayout.setVisibility(View.VISIBLE);
							int tomorrowCredits = SignInData.getAttendanceValue(0, today);
							int tomorrowExp = SignInData.getAttendanceValue(1, today);
							rewardExperienceText.setText("  +" + tomorrowExp);
							rewardCreditText.setText("明日签到：+" + tomorrowCredits);
						} else {
							rewardLayout.setVisibility(View.GONE);
							rewardText.setVisibility(View.VISIBLE);
							rewardText.setText("补签即可获得额外奖励");
						}
						signinText.setText("已签到");
						signinLayout.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable",
										"xysdk_shape_green_solid_gray"));
						signinLayout.setOnClickListener(null);
						signinLayout.setOnTouchListener(null);
					} else {
						// Not signed yet: today's reward comes from index today - 1, and the
						// button gets a press effect and a sign-in listener.
						rewardLayout.setVisibility(View.VISIBLE);
						int todayCredits = SignInData.getAttendanceValue(0, today - 1);
						int todayExp = SignInData.getAttendanceValue(1, today - 1);
						rewardExperienceText.setText(" +" + todayExp);
						rewardCreditText.setText("今日签到：+" + todayCredits);
						signinText.setText("签到");
						LayoutHelper.setPressEffect(AccountCenterActivity.this, signinLayout);
						signinLayout.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable",
										"xysdk_shape_green_solid"));
						signinLayout.setOnClickListener(new SignInClickListener(this));
					}
				}
				// Any negative amount or a null level shows placeholders and hides the level
				// badge.
				if (SignInData.xyMoney < 0 || SignInData.points < 0 || SignInData.experience < 0 || SignInData.level == null) {
					if (XYSdkState.rechargeOpen) {
						balanceText.setText("余额：？");
					}
					levelImage.setVisibility(View.GONE);
					creditText.setText("？");
					experienceText.setText("？");
				} else {
					levelImage.setVisibility(View.VISIBLE);
					// The level is appended to the drawable name, so level 3 loads
					// xysdk_vip_center_level3.
					levelImage.setImageDrawable(getResources().getDrawable(
									ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_vip_center_level"
													+ SignInData.level)));
					creditText.setText("积分：" + SignInData.points);
					// xyMoney holds hundredths: 12345 shows as 123.45 and 5 as 0.05, since the
					// pattern always prints two decimals.
					DecimalFormat dF = new DecimalFormat("######0.00");
					double rmb = SignInData.xyMoney / 100.0;
					if (XYSdkState.rechargeOpen) {
						if (orientation == Configuration.ORIENTATION_PORTRAIT) {
							balanceText.setText(("余额：" + dF.format(rmb)));
						} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
							balanceText.setText(("余额：" + dF.format(rmb)));
						}
					}
					experienceText.setText("经验：" + SignInData.experience);
					// Return and break have the same effect here; nothing follows the switch.
					return;
				}
				break;
			case 2:
				// The detail opens only with a non-empty activity URL and both flags on; otherwise
				// a short toast is shown.
				if (SignInData.activityUrl != null && !"".equals(SignInData.activityUrl) && SignInData.activityUrl.length() != 0 && XYSdkState.rechargeOpen && XYSdkState.qrCodeEnabled) {
					Intent intent = new Intent( AccountCenterActivity.this, ActivityDetailDialog.class);
					intent.putExtra("Mode", "click_ad");
					intent.putExtra("url", SignInData.activityUrl);
					intent.putExtra("parent", "account-activity");
					startActivity(intent);
				} else {
					Toast.makeText(AccountCenterActivity.this, "敬请期待",Toast.LENGTH_SHORT).show();
				}
				break;
			// Only the last element of the apk array sets the icon and id. An empty array still
			// builds a link, using an empty id, and shows no icon.
			case 100:
				try {
					url = "";
					resultJson = message.obj.toString();
					jsonObject = new JSONObject(resultJson);
					apk = jsonObject.getJSONArray("apk");
					String imageUrl = "";
					for (i = 0; i < apk.length(); i++) {
						JSONObject item = (JSONObject) apk.opt(i);
						imageUrl = item.optString("iconUrl");
						url = item.optString("id");
					}
					// 500 and 2 are passed straight to QrCodeUtils.createQrCode; a null result
					// shows the error drawable.
					Bitmap qrBitmap = QrCodeUtils.createQrCode("http://www.appcenter.example/apps-"
							+ url + "-1.html", 500, 2);
					if (qrBitmap == null) {
						qrCode.setBackgroundResource(ResourceIds.getResourceId(
										getApplicationContext(), "drawable", "xysdk_qrcode_error"));
						qrIconLayout.setVisibility(View.GONE);
					} else {
						qrCode.setImageBitmap(qrBitmap);
						imageLoader.displayImage(qrIcon, imageUrl);
					}
				} catch (JSONException e2) {
					qrCode.setBackgroundResource(ResourceIds.getResourceId(
									getApplicationContext(), "drawable", "xysdk_qrcode_error"));
					qrIconLayout.setVisibility(View.GONE);
				}
				break;
			case 101:
				qrCode.setBackgroundResource(ResourceIds.getResourceId(
						getApplicationContext(), "drawable",
						"xysdk_qrcode_error"));
				qrIconLayout.setVisibility(View.GONE);
				break;
			case 2004:
				// Parse failures in 2004 to 2025 are ignored, but the follow-up message is still
				// sent, so the header redraws from whatever SignInData holds.
				try {
					jsonObject = new JSONObject((String) message.obj);
					SignInData.parseUserInfo(jsonObject);
				} catch (JSONException e) {
				}
				handler.sendEmptyMessage(1);
				break;
			case 2005:
				try {
					jsonObject = new JSONObject((String) message.obj);
					SignInData.parseActivity(jsonObject);
				} catch (JSONException e) {
				}
				handler.sendEmptyMessage(2);
				break;
			case 2006:
				try {
					jsonObject = new JSONObject((String) message.obj);
					SignInData.parseTasks(jsonObject);
				} catch (JSONException e) {
				}
				handler.sendEmptyMessage(1);
				break;
			case 2007:
				try {
					jsonObject = new JSONObject((String) message.obj);
					SignInData.parseAttendance(jsonObject);
				} catch (JSONException e) {
				}
				handler.sendEmptyMessage(1);
				break;
			case 2008:
				try {
					jsonObject = new JSONObject((String) message.obj);
					SignInData.onSignIn(AccountCenterActivity.this, jsonObject);
					// When the sign-in reply reports gifted tickets, the coupon count is requested
					// again; its reply comes back as 2025 and triggers another redraw.
					if (jsonObject.optInt("presentticketcount") > 0) {
						ApiClient.requestGiftCount(handler);
					}
				} catch (JSONException e) {
				}
				handler.sendEmptyMessage(1);
				break;
			case 2025:
				try {
					jsonObject = new JSONObject((String) message.obj);
					SignInData.parseGiftCount(jsonObject);
				} catch (JSONException e) {
				}
				handler.sendEmptyMessage(1);
				break;
			// Each failure code shows its own hint through hintDialog, with the first argument 3,
			// a value of 1000 or 1500 and a callback object built from this handler.
			case 3001:
				hintDialog.showDialogTimeout(3, "网络连接失败", 1000, new NetworkErrorCallback(this));
				break;
			case 3004:
				hintDialog.showDialogTimeout(3, "用户信息获取失败，未知错误", 1500, new UserInfoErrorCallback(this));
				break;
			case 3005:
				// A failed activity request still goes through message 2, which shows the toast
				// unless an activity URL is already stored.
				handler.sendEmptyMessage(2);
				break;
			case 3007:
				hintDialog.showDialogTimeout(3, "签到信息获取失败，未知错误",
						1500, new SignInErrorCallback(this));
				break;
			case 3008:
			case 3009:
				// Both user info and sign-in info are requested again; their replies redraw the
				// header through 2004 and 2007.
				ApiClient.requestUserInfo(handler);
				ApiClient.requestSignInInfo(handler);
				break;
			case 3028:
				hintDialog.showDialogTimeout(3, "折扣券信息获取失败，未知错误",
						1500, new CouponErrorCallback(this));
				break;
			case 3033:
				hintDialog.showDialogTimeout(3, "身份信息获取失败，未知错误", 1000,
						new IdCardErrorCallback(this));
				break;
			case 3034:
				// The idcard field holds a JSON string that is parsed a second time. The badge
				// shows success only when both idnumber and name are non-empty.
				try {
					resultJson = (String) message.obj;
					url = new JSONObject(resultJson).optString("idcard");
					JSONObject idObj = new JSONObject(url);
					url = idObj.optString("idnumber");
					resultJson = idObj.optString("name");
					if ("".equals(url) || "".equals(resultJson)) {
						verifyImage
								.setImageResource(ResourceIds.getResourceId(
										AccountCenterActivity.this, "drawable",
										"xysdk_id_verify"));
					} else {
						verifyImage.setImageResource(ResourceIds.getResourceId(
										AccountCenterActivity.this, "drawable",
										"xysdk_id_verify_success"));
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Any broadcast with the Refresh action redraws the header from the current SignInData without
	 * fetching anything.
	 */
	final class RefreshReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if ("Refresh".equals(intent.getAction())) {
				handler.sendEmptyMessage(1);
			}
		}
	}
}
