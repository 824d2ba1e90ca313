/*
 * Runs a phone-binding dialog screen that collects a phone number, an SMS code and, in login mode,
 * a password, then calls ApiClient through handlers and a background task. onCreate reads the
 * action, login type, reward JSON and password from the intent, builds the reward data, and
 * attaches click listeners kept in separate classes. The static helpers take the activity as an
 * argument so those classes can start the account check, verify-code request, bind request,
 * bind-login thread and reward display. The handlers, the reward fields and the view fields are
 * shared across these classes, and parseLoginResult also writes the user into the global
 * XYSdkState.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.PreferenceHelper;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.LayoutHelper;
import com.lorretra.xysdk.view.common.ToastHelper;
import com.lorretra.xysdk.view.common.SDKEditView;
import com.lorretra.xysdk.view.common.AbstractCountDownTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends Activity implements EnsureDialog.ChoiceListener {
	/**
	 * Starts as the intent extra from onCreate and is replaced by parseLoginResult; goBack passes
	 * it on to QuickPlayActivity in "Demo" mode.
	 */
	String password;
	String phoneNumber;

	private String json;
	int experience;
	int points;
	/**
	 * Has one entry per coupon unit rather than per ticket, so a ticket with count 3 adds the same
	 * map three times, and size() is the total that showLoginReward shows.
	 */
	ArrayList<Map<String, String>> coupons = new ArrayList<Map<String, String>>();
	
	String parentSource;
	/**
	 * Comes from the intent; goBack, requestVerifyCode, onCreate's tips and the password row all
	 * branch on it, so it must be non-null by the time any of them runs.
	 */
	String action;
	
	// wx or qq
	String loginType = "account";

	// 登陆
	Runnable bindLoginTask = new BindPhoneLoginTask(this);

	Handler sendCodeHandler = new BindPhoneSendHandler(this);

	// 绑定
	Handler bindHandler = new  BindPhoneResultHandler(this);

	private LinearLayout nextLayout;
	private LinearLayout closeLayout;
	private LinearLayout registerOutLayout;
	private LinearLayout resendLayout;
	private TextView resendButton;
	
	SDKEditView phoneEdit;
	SDKEditView codeEdit;

	RelativeLayout pwdLayout;
	SDKEditView passwordEdit;
	
	private LinearLayout thirdLoginTips;
	private TextView thirdLoginType;
	
	HintDialog hintDialog;
	HintDialog errorDialog;
	HintDialog tipDialog;
	ResendTimer resendTimer;
	
	// 返回处理
	final void goBack() {
		// Only "Demo" and "login" open another screen; "Account" and any other value only report
		// the click and finish.
		if (action.equals("Demo")) {
			Intent quickPlayIntent = new Intent(this, QuickPlayActivity.class);
			quickPlayIntent.putExtra("password", password);
			quickPlayIntent.putExtra("json", json);
			quickPlayIntent.putExtra("screenShot", false);
			quickPlayIntent.putExtra("parent", "bindingphone");
			startActivity(quickPlayIntent);
		}
		else if (action.equals("login")) {
			Intent intent=new Intent(this,LoginDialog.class);
			intent.putExtra("parent", "bindingphone");
			startActivity(intent);
		}
		else if (action.equals("Account")) {
		}
		
		DeviceInfoReporter.reportClick(parentSource + "-" + "bindingphone", "98", "");
		
		finish();
	}
	
	/**
	 * Calls the setter only when the current visibility differs from the requested one.
	 */
	private static void setVisibilityIfChanged(final View v, final int visibility) {
		if (v.getVisibility() != visibility) {
			v.setVisibility(visibility);
		}
	}

	// Parses the server's login result into the shared user state and the reward data
	static void parseLoginResult(BindPhoneActivity activity, String result) {
		try {
			JSONObject bodyObject = new JSONObject(result);
			int verifyId = bodyObject.optInt("verifyid");
			// The two reads overlap: verifyid 13 (binary 1101) gives idVerifyBits 13 and userflag
			// (13 >> 2) & 3 = 3, because >> binds tighter than &.
			XYSdkState.idVerifyBits = verifyId & 0xf;
			XYSdkState.gameUserInfo.setUserflag(verifyId >> 2 & 3);
			XYSdkState.gameUserInfo.setUsername(bodyObject.optString("username"));
			XYSdkState.gameUserInfo.setTimestamp(bodyObject.optString("timestamp"));
			XYSdkState.gameUserInfo.setSign(bodyObject.optString("sign"));
			XYSdkState.gameUserInfo.setBirthday(bodyObject.optString("birthday"));
			XYSdkState.gameUserInfo.setOversea(bodyObject.optBoolean("oversea"));
			XYSdkState.gameUserInfo.setId_type(bodyObject.optInt("id_type"));
			XYSdkState.gameUserInfo.setId(bodyObject.optString("id"));
			XYSdkState.gameUserInfo.setAuthenticated(!TextUtils.isEmpty(bodyObject.optString("birthday")));
			XYSdkState.username = bodyObject.optString("username");
			XYSdkState.putPreference("last_login_username", XYSdkState.username);
			XYSdkState.phoneNumber = bodyObject.optString("phonenumber");
			activity.password = bodyObject.optString("password");
			int ft = bodyObject.optInt("ft");
			// Each ft bit is read as "set means off": ft = 5 (binary 101) clears rechargeOpen
			// and qrCodeEnabled, while couponsOpen and featureBit4Open stay true.
			XYSdkState.rechargeOpen = (ft & 1) == 0;
			XYSdkState.qrCodeEnabled = (ft >> 2 & 1) == 0;
			XYSdkState.couponsOpen = (ft >> 3 & 1) == 0;
			XYSdkState.featureBit4Open = (ft >> 4 & 1) == 0;
			activity.experience = bodyObject.optInt("experience");
			activity.points = bodyObject.optInt("points");
			activity.coupons.clear();
			// getJSONArray throws when "presenttickets" is absent, so the catch skips the coupon
			// loop while fields set above keep their new values and coupons stays empty.
			JSONArray presenttickets = bodyObject.getJSONArray("presenttickets");
			for (int i = 0; i < presenttickets.length(); i++) {
				final int count = presenttickets.getJSONObject(i).optInt("count");// 优惠券的数量
				// optJSONObject gives null when "ticket" is absent; such an entry is skipped.
				final JSONObject ticket = presenttickets.getJSONObject(i).optJSONObject("ticket");// 优惠券对象
				if (ticket == null) {
					continue;
				}
				final Map<String, String> coupon = new HashMap<String, String>();
				coupon.put("overamount", ticket.optInt("overamount") + "");
				coupon.put("reduceamount", ticket.optInt("reduceamount") + "");
				coupon.put("category", ticket.optString("category"));
				coupon.put("rate", ticket.optInt("rate") + "");
				coupon.put("name", ticket.optString("name"));
				coupon.put("enddate", ticket.optLong("enddate") + "");// 过期时间
				coupon.put("ticketid", ticket.optInt("id") + "");// 优惠券的id
				// A count of 0 or less adds nothing, so that ticket is dropped from the list.
				for (int j = 0; j < count; j++) {
					activity.coupons.add(coupon);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	static void requestBind(BindPhoneActivity activity, String password) {
		// Uses the stored phoneNumber field rather than reading phoneEdit, so a caller must set
		// that field first.
		ApiClient.bindPhone(activity.bindHandler, activity.phoneNumber, activity.codeEdit.getText().toString(), password);
	}

	static void requestVerifyCode(BindPhoneActivity activity) {
		// The code type is "5" when action is "login" and "4" otherwise; the reply goes to
		// sendCodeHandler.
		ApiClient.sendVerifyCode(activity.sendCodeHandler, activity.phoneNumber, activity.action.equals("login") ? "5" : "4");
	}

	static void showEnsureDialog(BindPhoneActivity activity) {
		// This activity is both the context and the ChoiceListener, so the user's choice comes
		// back through onEnsureResult.
		new EnsureDialog(activity, activity).show();
	}

	static void showLoginReward(BindPhoneActivity activity) {
		PreferenceHelper.markCenterPoint(activity, activity.points, activity.experience);
		ToastHelper.showRewardToast(activity, "今日登录", activity.points, activity.experience, activity.coupons.size());
		// A coupon dialog takes precedence; the ID-check or activity-page paths below run only
		// when the list is empty.
		if (activity.coupons.size() > 0) {
			// The dialog is built on XYSdkState.currentActivity, not on this activity, which is
			// finished at the end of this method.
			CouponsDialog dialog = new CouponsDialog(XYSdkState.currentActivity);
			dialog.show();
			dialog.initData(activity.coupons, true);
		}
		else if (SignInData.isActivityMissing()) {
			// Reports the login result with code 200 directly when no ID verification is needed;
			// otherwise it opens IDActivity with type 3.
			if (!XYSdkState.needsIdVerification()) {
				XYSdkState.notifyLoginResult(200, XYSdkState.gameUserInfo);
			}
			else {
				Intent intent = new Intent(XYSdkState.currentActivity, IDActivity.class);
				intent.putExtra("parent", "couponsDialog-ID");
				intent.putExtra("type", 3);
				XYSdkState.currentActivity.startActivity(intent);
			}
		}
		else {
			Intent intent = new Intent(XYSdkState.appContext, ActivityDetailDialog.class);
			intent.putExtra("Mode", "login_ad");
			intent.putExtra("url", SignInData.activityUrl);
			intent.putExtra("parent", "quickplay");
			XYSdkState.currentActivity.startActivity(intent);
		}
		// Every branch ends here, so the bind screen closes after it has shown the reward.
		activity.finish();
	}

	static void checkAccount(BindPhoneActivity activity) {
		ApiClient.requestAction(activity.sendCodeHandler, "check_account", activity.phoneNumber);
	}

	static void startBindLogin(BindPhoneActivity activity) {
		// Each call starts a new thread; calling it twice runs two copies of bindLoginTask at
		// once.
		new Thread(activity.bindLoginTask).start();
	}
	
	// 短信倒计时
	final class ResendTimer extends AbstractCountDownTimer {

		public ResendTimer() {
			// Passes 60000 and 1000 to the base timer, which calls onTick with the time left.
			super(60000, 1000);
		}

		@Override
		public final void onFinish() {
			resendLayout.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_green"));
			resendButton.setTextColor(Color.parseColor("#0DC5A0"));
			resendButton.setText("重新发送");
			resendButton.setClickable(true);
		}

		@Override
		public final void onTick(long millis) {
			// The button stays unclickable during the countdown; onFinish turns it back on.
			resendButton.setClickable(false);
			resendLayout.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_edittext_background"));
			resendButton.setTextColor(Color.parseColor("#A0A0A0"));
			// Integer division drops the fraction: 45300 ms left shows "已发送(45s)".
			resendButton.setText("已发送(" + millis / 1000 + "s)");
		}
	}

	
	String loginResponse;

	@Override
	public final void onEnsureResult(int choice) {
		// Choice 0 shows the password row and 1 hides it; any other value leaves it as it is.
		if (choice == 0) {
			setVisibilityIfChanged(pwdLayout, View.VISIBLE);
		}
		else if (choice == 1) {
			setVisibilityIfChanged(pwdLayout, View.GONE);
		}

		// A message with what 0 is sent for every choice, so a request follows even when the
		// visibility did not change.
		Message msg = sendCodeHandler.obtainMessage();
		msg.what = 0;
		sendCodeHandler.sendMessage(msg);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so a touch outside the dialog-styled window does not
		// finish the activity.
		setFinishOnTouchOutside(false); 
		super.onCreate(savedInstanceState);
		
		hintDialog = new HintDialog(this, "XYSDKHintDialog");

		setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_bind_dialog"));
		

		Intent intent = getIntent();
		action = intent.getStringExtra("action");
		loginType = intent.getStringExtra("login_type");
		json = intent.getStringExtra("json");
		password = intent.getStringExtra("password");
		
		parentSource = intent.getStringExtra("parent");
		DeviceInfoReporter.reportDetail("bindingphone", parentSource);

		// A null or empty extra leaves experience 0, points 0 and an empty coupon list; the reset
		// below means a failed parse keeps only the values read before the error.
		if (json != null && !json.equals("")) {
			try {
				experience = 0;
				points = 0;
				coupons.clear();
				JSONObject bodyObject = new JSONObject(json);
				experience = bodyObject.optInt("experience");
				points = bodyObject.optInt("points");
				JSONArray presenttickets = bodyObject.getJSONArray("presenttickets");
				for (int i = 0; i < presenttickets.length(); i++) {
					final int count = presenttickets.getJSONObject(i).optInt("count");// 优惠券的数量
					final JSONObject ticket = presenttickets.getJSONObject(i).optJSONObject("ticket");// 优惠券对象
					if (ticket == null) {
						continue;
					}
					final Map<String, String> coupon = new HashMap<String, String>();
					coupon.put("overamount", ticket.optInt("overamount") + "");
					coupon.put("reduceamount", ticket.optInt("reduceamount") + "");
					coupon.put("category", ticket.optString("category"));
					coupon.put("rate", ticket.optInt("rate") + "");
					coupon.put("name", ticket.optString("name"));
					coupon.put("enddate", ticket.optLong("enddate") + "");// 过期时间
					coupon.put("ticketid", ticket.optInt("id") + "");// 优惠券的id
					for (int j = 0; j < count; j++) {
						coupons.add(coupon);
					}
				}
			} catch (JSONException e) {
			}
		}

		// 第三方登陆
		thirdLoginTips = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), 
				"id", "xysdk_third_login_tips"));
		thirdLoginType = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), 
				"id", "xysdk_third_login_type"));
		
		// The third-party tip is shown only in login mode; any loginType other than
		// XYSdkState.loginTypeWx gets the QQ greeting.
		if (action.equals("login")) {
			if (thirdLoginTips.getVisibility() != View.VISIBLE) {
				thirdLoginTips.setVisibility(View.VISIBLE);
			}
			
			if (loginType.equals(XYSdkState.loginTypeWx)) {
				thirdLoginType.setText("尊敬的微信用户");
			}
			else {
				thirdLoginType.setText("尊敬的QQ用户");
			}
		}
		else {
			if (thirdLoginTips.getVisibility() != View.GONE) {
				thirdLoginTips.setVisibility(View.GONE);
			}
		}

		// close
		closeLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_close_btn"));

		// bind
		phoneEdit = (SDKEditView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_user_register_phone"));

		nextLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_user_next"));
		registerOutLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_user_register_out"));
		

		//send code
		resendLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id","xysdk_resend_btn_layout"));
		resendButton = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id","xysdk_resend_btn"));
		codeEdit = (SDKEditView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_user_register_code"));

		// password
		pwdLayout = (RelativeLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_pwd_rl"));
		// This sets only the first state; onEnsureResult can show or hide the row later.
		pwdLayout.setVisibility(action.equals("login") ? View.VISIBLE : View.GONE);
		passwordEdit = (SDKEditView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_set_pwd_se"));

		
		LayoutHelper.setPressEffect(this, nextLayout);
		
		// INVISIBLE keeps each button's space in the layout, so switching between close and back
		// does not move the other views.
		if (XYSdkState.bindingDone) {
			closeLayout.setVisibility(View.VISIBLE);
			registerOutLayout.setVisibility(View.INVISIBLE);
		}
		else {
			closeLayout.setVisibility(View.INVISIBLE);
			registerOutLayout.setVisibility(View.VISIBLE);
		}
		
		// 重新发送短信
		resendButton.setOnClickListener(new BindPhoneSendCodeClick(this));

		nextLayout.setOnClickListener(new BindPhoneNextClick(this));
		registerOutLayout.setOnClickListener(new BindPhoneRegisterOutClick(this));
		closeLayout.setOnClickListener(new BindPhoneCloseClick(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (hintDialog != null) {
			hintDialog.dismiss();
		}
		if (errorDialog != null) {
			errorDialog.dismiss();
		}
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
		}
		// Cancelling stops onTick and onFinish from updating the resend views after the activity
		// is destroyed.
		if (resendTimer != null) {
			resendTimer.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled; repeats from a held key go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
