/*
 * Runs the SDK's login screen as an Activity. onCreate either starts an automatic login on a
 * background thread, picking the account, loginTypeQq or loginTypeWx path from XYSdkState, or
 * loads the login layout and wires its listeners through initViews. The task runnables and
 * listeners all receive this activity, and the static helpers write their results into its shared
 * fields (password, jsonData, experience, points, tickets) and into XYSdkState. onLoginFinished
 * reads those fields to choose the next screen, then finishes this activity.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.PreferenceHelper;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.LayoutHelper;
import com.lorretra.xysdk.view.common.ToastHelper;

public class LoginDialog extends Activity {
	EditText userNameInput;
	EditText passwordInput;
	ListView accountList;
	private LinearLayout loginLayout;
	private LinearLayout dropdownButtonImage;
	ImageView clearButton;
	RelativeLayout userNameLayout;
	private RelativeLayout passwordLayout;
	HintDialog hintDialog;
	HintDialog transparentHintDialog;
	private LinearLayout loginButtonLayout;
	private LinearLayout phoneRegisterButton;
	private LinearLayout demoRegisterButton;
	private TextView phoneRegisterText;
	private TextView demoRegisterText;
	private TextView forgetPasswordText;
	/**
	 * Set to 0 in initViews when both a remembered username and password exist, and to 1 when
	 * either is empty or a trial account was just applied.
	 */
	int accountMode;
	/**
	 * Dropdown that shows accountList under the username field; it is built once in initViews.
	 */
	PopupWindow popupWindow;
	/**
	 * Plain password from the latest response, set by parseUserInfoWithPassword or saveLoginInfo
	 * and passed to QuickPlayActivity as the "password" extra.
	 */
	String password;
	int experience; // 用户经验值
	int points; // 积分
	/**
	 * Holds one entry per ticket copy, so the same map object can appear several times; its size
	 * is the ticket count shown in the reward toast.
	 */
	ArrayList<Map<String, String>> tickets;
	private final int stateIdle = 0;
	private final int stateLoading = 1;
	private final int stateDone = 2;
	/**
	 * The "parent" extra of the starting intent, sent to DeviceInfoReporter together with "login".
	 */
	private String parent;
	boolean isTrialLogin = false;
	/**
	 * Passed to OAuthTokenTask in onActivityResult. onCreate overwrites the "account" default with
	 * XYSdkState.loginTypeAccount, or with the Qq or Wx type during auto login.
	 */
	String loginType;
	String hint;
	HintDialog successHintDialog;
	HintDialog errorHintDialog;
	/**
	 * Raw response passed to QuickPlayActivity as the "json" extra in both of onLoginFinished's
	 * QuickPlayActivity branches.
	 */
	String jsonData;
	Handler handler;
	String accessToken;
	String openId;

	/**
	 * Builds the three task runnables once, each bound to this activity; onCreate starts one of
	 * the first two on a new Thread for auto login.
	 */
	public LoginDialog() {
		this.tickets = new ArrayList();
		this.isTrialLogin = false;
		this.loginType = "account";
		this.handler = new LoginResultHandler(this);
		this.accessToken = "";
		this.openId = "";
		this.thirdPartyLoginRunnable = new ThirdPartyLoginTask(this);
		this.accountLoginRunnable = new LoginTask(this);
		this.genAccountRunnable = new GenAccountTask(this);
	}

	Runnable thirdPartyLoginRunnable;
	Runnable accountLoginRunnable;

	// Returns the text between start and end, or "-1" if start is not found
	static String substringBetween(String text, String start, String end) {
		// Example: substringBetween("a=[x]", "[", "]") finds "[" at 2, so from is 3 and "]" is at
		// 4, giving "x"; without a "]" the result is "x]".
		int startIndex = text.indexOf(start);
		String result;
		if (startIndex >= 0) {
			int endIndex = text.indexOf(end, startIndex);
			int from = startIndex + start.length();
			result = endIndex >= 0 ? text.substring(from, endIndex) : text
					.substring(from);
		} else {
			result = "-1";
		}
		return result;
	}

	/**
	 * Returns fallback for a null object, and optString also returns it when the key is absent.
	 */
	static String optStringOrDefault(JSONObject json, String key,
			String fallback) {
		if (json == null) {
			return fallback;
		}
		return json.optString(key, fallback);
	}

	// Fills the user state and the gift tickets from a login response
	static void parseUserInfo(LoginDialog dialog, String data) {
		try {
			JSONObject json = new JSONObject(data);
			// Example: verifyid 6 (binary 0110) keeps 6 in idVerifyBits, and 6 >> 2 & 3 gives
			// userflag 1; a missing key gives 0 for both.
			int verifyId = json.optInt("verifyid");
			XYSdkState.idVerifyBits = verifyId & 0xf;
			XYSdkState.gameUserInfo.setUserflag(verifyId >> 2 & 3);
			XYSdkState.gameUserInfo.setUsername(json.optString("username"));
			XYSdkState.gameUserInfo.setTimestamp(json.optString("timestamp"));
			XYSdkState.gameUserInfo.setSign(json.optString("sign"));
			XYSdkState.gameUserInfo.setBirthday(json.optString("birthday"));
			XYSdkState.gameUserInfo.setOversea(json.optBoolean("oversea"));
			XYSdkState.gameUserInfo.setId_type(json.optInt("id_type"));
			XYSdkState.gameUserInfo.setId(json.optString("id"));
			// Counts as authenticated exactly when birthday is non-empty; optString yields "" when
			// the key is missing.
			XYSdkState.gameUserInfo.setAuthenticated(!TextUtils.isEmpty(json
					.optString("birthday")));
			XYSdkState.username = json.optString("username");
			XYSdkState.putPreference("last_login_username",
					XYSdkState.username);
			XYSdkState.phoneNumber = json.optString("phonenumber");
			// each flag is true when its bit in "ft" is not set
			int ft = json.optInt("ft");
			// Example: ft 5 (binary 101) sets bits 0 and 2, so rechargeOpen and qrCodeEnabled
			// become false while couponsOpen and featureBit4Open stay true; bit 1 is never read.
			XYSdkState.rechargeOpen = (ft & 1) == 0;
			XYSdkState.qrCodeEnabled = (ft >> 2 & 1) == 0;
			XYSdkState.couponsOpen = (ft >> 3 & 1) == 0;
			XYSdkState.featureBit4Open = (ft >> 4 & 1) == 0;
			dialog.experience = json.optInt("experience");
			dialog.points = json.optInt("points");
			// Cleared first so that a second login does not add to the previous tickets.
			dialog.tickets.clear();
			// getJSONArray throws when "presenttickets" is absent. The catch then leaves the user
			// state above already set and tickets empty.
			JSONArray ticketArray = json.getJSONArray("presenttickets");
			for (int i = 0; i < ticketArray.length(); i++) {
				// A count of 3 adds the same map three times; a count of 0 or a missing count adds
				// nothing.
				int count = ticketArray.getJSONObject(i).optInt("count");
				JSONObject ticket = ticketArray.getJSONObject(i)
						.optJSONObject("ticket");
				// Entries without a "ticket" object add no map, whatever their count.
				if (ticket == null)
					continue;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("overamount",
						String.valueOf(ticket.optInt("overamount")));
				map.put("reduceamount",
						String.valueOf(ticket.optInt("reduceamount")));
				map.put("category", ticket.optString("category"));
				map.put("rate", String.valueOf(ticket.optInt("rate")));
				map.put("name", ticket.optString("name"));
				map.put("enddate", String.valueOf(ticket.optLong("enddate")));
				map.put("ticketid", String.valueOf(ticket.optInt("id")));
				for (int j = 0; j < count; j++) {
					dialog.tickets.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a GET with 5-second connect and read timeouts and returns the body. On any exception,
	 * including a timeout, it returns what was read so far, which may be "".
	 */
	static String fetchUrlContent(String url) {
		String result = "";
		BufferedReader reader = null;
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setReadTimeout(5000);
			conn.setConnectTimeout(5000);
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			conn.connect();
			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			while (true) {
				String line = reader.readLine();
				if (line == null)
					break;
				// Line breaks are dropped: a body "a\nb" comes back as "ab".
				result = result + line;
			}
		} catch (Exception e) {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException closeException) {
				}
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException closeException) {
				}
		}

		return result;
	}

	// Same as parseUserInfo, but also keeps the password of the response
	static void parseUserInfoWithPassword(LoginDialog dialog, String data) {
		try {
			JSONObject json = new JSONObject(data);
			int verifyId = json.optInt("verifyid");
			XYSdkState.idVerifyBits = verifyId & 0xf;
			XYSdkState.gameUserInfo.setUserflag(verifyId >> 2 & 3);
			XYSdkState.gameUserInfo.setUsername(json.optString("username"));
			XYSdkState.gameUserInfo.setTimestamp(json.optString("timestamp"));
			XYSdkState.gameUserInfo.setSign(json.optString("sign"));
			XYSdkState.gameUserInfo.setBirthday(json.optString("birthday"));
			XYSdkState.gameUserInfo.setOversea(json.optBoolean("oversea"));
			XYSdkState.gameUserInfo.setId_type(json.optInt("id_type"));
			XYSdkState.gameUserInfo.setId(json.optString("id"));
			XYSdkState.gameUserInfo.setAuthenticated(!TextUtils.isEmpty(json
					.optString("birthday")));
			XYSdkState.username = json.optString("username");
			XYSdkState.putPreference("last_login_username",
					XYSdkState.username);
			XYSdkState.phoneNumber = json.optString("phonenumber");
			// This assignment is the only difference from parseUserInfo.
			dialog.password = json.optString("password");
			// each flag is true when its bit in "ft" is not set
			int ft = json.optInt("ft");
			XYSdkState.rechargeOpen = (ft & 1) == 0;
			XYSdkState.qrCodeEnabled = (ft >> 2 & 1) == 0;
			XYSdkState.couponsOpen = (ft >> 3 & 1) == 0;
			XYSdkState.featureBit4Open = (ft >> 4 & 1) == 0;
			dialog.experience = json.optInt("experience");
			dialog.points = json.optInt("points");
			dialog.tickets.clear();
			JSONArray ticketArray = json.getJSONArray("presenttickets");
			for (int i = 0; i < ticketArray.length(); i++) {
				int count = ticketArray.getJSONObject(i).optInt("count");
				JSONObject ticket = ticketArray.getJSONObject(i)
						.optJSONObject("ticket");
				if (ticket == null)
					continue;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("overamount",
						String.valueOf(ticket.optInt("overamount")));
				map.put("reduceamount",
						String.valueOf(ticket.optInt("reduceamount")));
				map.put("category", ticket.optString("category"));
				map.put("rate", String.valueOf(ticket.optInt("rate")));
				map.put("name", ticket.optString("name"));
				map.put("enddate", String.valueOf(ticket.optLong("enddate")));
				map.put("ticketid", String.valueOf(ticket.optInt("id")));
				for (int j = 0; j < count; j++) {
					dialog.tickets.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Opens the screen that follows a successful login and closes this one
	static void onLoginFinished(LoginDialog dialog) {
		Intent intent;
		// Quick-play logins always go to QuickPlayActivity with screenShot true, skipping rewards
		// and tickets.
		if (XYSdkState.quickPlayLogin) {
			intent = new Intent(XYSdkState.appContext, QuickPlayActivity.class);
			intent.putExtra("password", dialog.password);
			intent.putExtra("json", dialog.jsonData);
			intent.putExtra("screenShot", true);
			intent.putExtra("parent", "login");
			dialog.startActivity(intent);
		} else if ((XYSdkState.phoneNumber != null && !XYSdkState.phoneNumber
				.equals(""))
				|| !PreferenceHelper.getDefaultBoolean(dialog, "bindTips", true)) {
			PreferenceHelper.markCenterPoint(dialog, dialog.points,
					dialog.experience);
			ToastHelper.showRewardToast(dialog, "今日登录", dialog.points,
					dialog.experience, dialog.tickets.size());
			// Tickets take priority: with any ticket the coupons dialog is shown on
			// currentActivity, and neither the ID screen nor the activity page opens here.
			if (dialog.tickets.size() > 0) {
				CouponsDialog couponsDialog = new CouponsDialog(
						XYSdkState.currentActivity);
				couponsDialog.show();
				couponsDialog.initData(dialog.tickets, true);
			} else if (SignInData.isActivityMissing()) {
				if (XYSdkState.needsIdVerification()) {
					intent = new Intent(XYSdkState.currentActivity,
							IDActivity.class);
					intent.putExtra("parent", "login-ID");
					intent.putExtra("type", 3);
					dialog.startActivity(intent);
				} else {
					XYSdkState.notifyLoginResult(200, XYSdkState.gameUserInfo);
				}
			} else {
				Intent adIntent = new Intent(XYSdkState.appContext,
						ActivityDetailDialog.class);
				adIntent.putExtra("Mode", "login_ad");
				adIntent.putExtra("url", SignInData.activityUrl);
				adIntent.putExtra("parent", "quickplay");
				XYSdkState.currentActivity.startActivity(adIntent);
			}
		} else {
			intent = new Intent(XYSdkState.appContext, QuickPlayActivity.class);
			intent.putExtra("password", dialog.password);
			intent.putExtra("json", dialog.jsonData);
			intent.putExtra("screenShot", false);
			intent.putExtra("parent", "login");
			dialog.startActivity(intent);
		}
		// Runs after every branch, so this activity always closes once the next screen or dialog
		// has been started.
		dialog.finish();
	}

	/**
	 * Must run after setContentView, because every findViewById here looks in the content view.
	 * The auto-login paths in onCreate return before either call, leaving these view fields null.
	 */
	public final void initViews() {
		this.loginLayout = ((LinearLayout) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id",
						"xysdk_login_dialog")));
		this.dropdownButtonImage = ((LinearLayout) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id",
						"xysdk_dropview_image")));
		this.userNameLayout = ((RelativeLayout) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id", "xysdk_user_name")));
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated on its own rather than found in the content view, because it becomes the
		// content of popupWindow below.
		this.accountList = ((ListView) inflater.inflate(ResourceIds
				.getResourceId(getApplicationContext(), "layout",
						"xysdk_pop_view"), null));
		this.userNameInput = ((EditText) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_user_login_username")));
		this.clearButton = ((ImageView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_clean_up")));
		this.passwordInput = ((EditText) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_user_login_password")));
		this.forgetPasswordText = ((TextView) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id",
						"xysdk_forget_pass")));
		this.phoneRegisterButton = ((LinearLayout) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id",
						"xysdk_phone_register_btn")));
		this.loginButtonLayout = ((LinearLayout) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id", "xysdk_user_login")));
		this.phoneRegisterText = ((TextView) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id",
						"xysdk_phone_register_text")));
		this.demoRegisterButton = ((LinearLayout) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id",
						"xysdk_demo_register_btn")));
		this.demoRegisterText = ((TextView) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id",
						"xysdk_demo_register_text")));
		this.passwordLayout = ((RelativeLayout) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id",
						"xysdk_login_password_layout")));
		LayoutHelper.setPressEffect(this, this.loginButtonLayout);
		LayoutHelper
				.setPressEffectWithText(this, this.phoneRegisterButton, this.phoneRegisterText);
		LayoutHelper
				.setPressEffectWithText(this, this.demoRegisterButton, this.demoRegisterText);
		LinearLayout thirdLoginButton = (LinearLayout) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id",
						"xysdk_third_login_btn"));
		TextView thirdLoginText = (TextView) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id",
						"xysdk_third_login_text"));
		LayoutHelper.setPressEffectWithText(this, thirdLoginButton, thirdLoginText);
		// The demo button gets its listener only when deviceProperty is not "123" and wxLoginOpen
		// is set; even then the gameMode check further down hides it unless the mode is 2000.
		if ((!XYSdkState.deviceProperty.equals("123"))
				&& (XYSdkState.wxLoginOpen))
			this.demoRegisterButton
					.setOnClickListener(new QuickPlayClickListener(this));
		else
			this.demoRegisterButton.setVisibility(View.GONE);
		if (XYSdkState.qqLoginOpen)
			thirdLoginButton.setOnClickListener(new ThirdLoginClickListener(this));
		else
			thirdLoginButton.setVisibility(View.GONE);
		DisplayMetrics metrics = new DisplayMetrics();

		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		String userName = XYSdkState.userPreferences.getString("RMUserName1",
				"");
		String savedPassword = XYSdkState.userPreferences.getString(
				"UserPassWordM1", "");
		// A remembered account needs both values: with a username but no password, accountMode is
		// 1.
		if ((userName.equals("")) || (savedPassword.equals(""))) {
			this.accountMode = 1;
		} else {
			this.accountMode = 0;
		}
		this.userNameInput.setText(userName);
		this.passwordInput.setText(savedPassword);
		this.passwordLayout
				.setOnClickListener(new PasswordLayoutClickListener(this));
		this.dropdownButtonImage
				.setOnClickListener(new DropdownToggleClickListener(this));
		this.clearButton.setOnClickListener(new ClearClickListener(this));
		AccountListAdapter accountAdapter = new AccountListAdapter(this);
		this.accountList.setAdapter(accountAdapter);
		// Width uses integer arithmetic: screenDensity 480 gives 358 * 480 / 192 = 895 pixels.
		// Height -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
		this.popupWindow = new PopupWindow(this.accountList,
				358 * XYSdkState.screenDensity / 192, -2);
		this.popupWindow.setBackgroundDrawable(new ColorDrawable(
				android.R.color.transparent));

		this.popupWindow.setFocusable(true);
		this.accountList
				.setOnItemClickListener(new AccountItemClickListener(this));
		this.userNameInput
				.setOnFocusChangeListener(new UsernameFocusListener(this));
		this.loginButtonLayout.setOnClickListener(new LoginClickListener(this));
		if (XYSdkState.gameMode != 2000)
			this.demoRegisterButton.setVisibility(View.GONE);
		this.passwordInput
				.addTextChangedListener(new PasswordTextWatcher(this));
		this.userNameInput
				.addTextChangedListener(new UsernameTextWatcher(this));
		this.forgetPasswordText
				.setOnClickListener(new LoginForgetPasswordClickListener(this));

		// Only the password field gets the key listener; the username field has none.
		LoginKeyListener keyListener = new LoginKeyListener(this);
		this.passwordInput.setOnKeyListener(keyListener);

		this.phoneRegisterButton
				.setOnClickListener(new RegisterClickListener(this));
	}

	/**
	 * Remembers the account and turns auto login on. commit writes the preferences synchronously.
	 * A response lacking "username" or "password" throws before rememberAccount runs, so nothing
	 * is stored.
	 */
	public final void saveLoginInfo(String data) {
		try {
			JSONObject json = new JSONObject(data);

			XYSdkState.rememberAccount(json.getString("username"),
					AppUtils.md5(json.getString("password")));
			this.password = json.getString("password");
			// kept as its md5, as the remembered accounts keep theirs
			XYSdkState.userPreferencesEditor.putString(
					json.getString("username"),
					AppUtils.md5(json.getString("password")));
			XYSdkState.userPreferencesEditor.putString("IsAutoLogin", "1");
			XYSdkState.userPreferencesEditor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Puts a newly given quick-play account into the fields, as typed in
	final void applyTrialAccount(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// The username is set before the password is read, so a response without "password"
			// leaves the new username beside the old password.
			this.userNameInput.setText(json.getString("username"));
			this.passwordInput.setText(json.getString("password"));
			this.accountMode = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request codes 0 and 1 with result code 1 are handled; a "code" extra of "-1" starts
		// no token request. super.onActivityResult runs in every case.
		if (((requestCode == 0) || (requestCode == 1)) && (resultCode == 1)) {
			String code = data.getStringExtra("code");
			if (!code.equals("-1")) {
				// The token exchange runs on its own thread with the current loginType, keeping
				// network work off the UI thread.
				new Thread(new OAuthTokenTask(this, this.loginType, code))
						.start();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be set before super.onCreate. Modes 2000 and 2001 ignore outside touches, 2002
		// closes on them, and any other mode keeps the platform default.
		if ((XYSdkState.gameMode == 2001)
				|| (2000 == XYSdkState.gameMode))
			setFinishOnTouchOutside(false);
		if (XYSdkState.gameMode == 2002)
			setFinishOnTouchOutside(true);

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		this.parent = intent.getStringExtra("parent");
		DeviceInfoReporter.reportDetail("login", this.parent);
		// Runs before initViews reads XYSdkState.userPreferences for the remembered account.
		XYSdkState.initUserPreferences(this);
		// Each hint dialog is created only once per activity instance.
		if (this.hintDialog == null) {
			this.hintDialog = new HintDialog(this, "XYSDKHintDialog", true);
		}
		if (this.transparentHintDialog == null) {
			this.transparentHintDialog = new HintDialog(XYSdkState.appContext,
					"XYSDKHintDialogTransparent");
		}
		this.loginType = XYSdkState.loginTypeAccount;
		// Reset here so onLoginFinished takes a quick-play branch only if something sets the flag
		// again after this point.
		XYSdkState.quickPlayLogin = false;
		AppUtils.loadUsers();
		if (XYSdkState.isAutoLoginEnabled()) {
			// Index 0 starts the account task, 1 picks loginTypeQq and any other non-negative
			// value picks loginTypeWx. A negative index falls through to the normal layout.
			int loginTypeIndex = XYSdkState.getAutoLoginType();
			if (loginTypeIndex >= 0) {
				if (loginTypeIndex == 0) {
					new Thread(this.accountLoginRunnable).start();
					this.hintDialog.showDialog(1, 4, "正在登录中");
					// Returns before setContentView, so during auto login only the loading hint
					// dialog is visible.
					return;
				}
				this.loginType = (loginTypeIndex == 1 ? XYSdkState.loginTypeQq
						: XYSdkState.loginTypeWx);
				new Thread(this.thirdPartyLoginRunnable).start();
				this.hintDialog.showDialog(1, 4, "正在登录中");
				return;
			}
		}
		setContentView(ResourceIds.getResourceId(getApplicationContext(),
				"layout", "xysdk_login_dialog_a"));
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so that dialogs tied to this activity do not outlive it.
		if (this.hintDialog != null)
			this.hintDialog.dismiss();
		if (this.successHintDialog != null)
			this.successHintDialog.dismiss();
		if (this.errorHintDialog != null)
			this.errorHintDialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press reports 201 through notifyLoginResult and closes the screen;
		// repeats from a held key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			XYSdkState.notifyLoginResult(201, XYSdkState.gameUserInfo);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes the matching key-up so the default handling does not also act on the back key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Created in the constructor with this activity, like the two login runnables.
	 */
	Runnable genAccountRunnable;

}
