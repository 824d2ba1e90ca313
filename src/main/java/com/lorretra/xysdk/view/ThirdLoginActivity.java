/*
 * Runs the third-party login screen. It shows the QQ and WeChat buttons according to flags in the
 * shared XYSdkState and hands their clicks to separate listener classes. A result with request
 * code 3 or 4 and result code 1 starts a ThirdLoginTokenTask on a new thread. parseLoginResult
 * copies the server reply into XYSdkState and into this activity's points, experience, password
 * and coupons, and showLoginResult reads those same fields to pick the next screen, so the parse
 * must come first. Back opens LoginDialog instead.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.tools.PreferenceHelper;
import com.lorretra.xysdk.view.common.ToastHelper;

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

public class ThirdLoginActivity extends Activity{
	
	/**
	 * Set by parseLoginResult from the reply, then passed to markCenterPoint and the reward toast
	 * in showLoginResult.
	 */
	int points;
	int experience;
	
	/**
	 * Created in onCreate, so parseLoginResult needs onCreate to have run first; it clears and
	 * refills this list on each parse.
	 */
	ArrayList<Map<String,String>> coupons;
	
	//登录来源，传给第三方登录任务
	String loginType = "account";
	String accessToken = "";
	String openId = "";
	
	Handler handler = new ThirdLoginHandler(this);
	
	
	Runnable loginTask = new ThirdLoginRequest(this);
	
	HintDialog hintDialog;
	HintDialog successHintDialog;
	HintDialog errorHintDialog;
	HintDialog transparentHintDialog;
	/**
	 * Filled from the reply's "password" by parseLoginResult; both fields are forwarded as extras
	 * when QuickPlayActivity is opened.
	 */
	String password;
	String loginJson;
	
	//取出start与end之间的内容，找不到start时返回"-1"
	static String extractBetween(String source, String start, String end) {
		int startIndex = source.indexOf(start);
		String result;
		if (startIndex >= 0) {
			// The end marker is searched from the start of the start marker. For example, source
			// "a=1;b", start "a=", end ";" gives startIndex 0, endIndex 3, valueStart 2, result
			// "1"; with no ";" the rest of the string, "1b", is returned.
			int endIndex = source.indexOf(end, startIndex);
			int valueStart = startIndex + start.length();
			result = endIndex >= 0 ? source.substring(valueStart, endIndex) : source.substring(valueStart);
		} else {
			result = "-1";
		}
		return result;
	}
	
	final void goToLoginDialog() {
		Intent intent = new Intent(ThirdLoginActivity.this,LoginDialog.class);
		startActivity(intent);
		// Finishing after the start keeps this screen from staying under the login dialog.
		finish();
	}

	//解析登录返回的用户信息和赠送的优惠券
	static void parseLoginResult(ThirdLoginActivity activity, String json) {
		try {
			// A bad reply, or one without a "presenttickets" array (getJSONArray throws), ends
			// parsing silently, and fields already written stay set.
			JSONObject object = new JSONObject(json);
			int verifyId = object.optInt("verifyid");
			// The low four bits go to idVerifyBits, and bits 2-3 are reused as the user flag. For
			// example, verifyid 13 (binary 1101) gives flags 13 and userflag 3.
			XYSdkState.idVerifyBits = verifyId & 0xf;
			XYSdkState.gameUserInfo.setUserflag(verifyId >> 2 & 3);
			XYSdkState.gameUserInfo.setUsername(object.optString("username"));
			XYSdkState.gameUserInfo.setTimestamp(object.optString("timestamp"));
			XYSdkState.gameUserInfo.setSign(object.optString("sign"));
			XYSdkState.gameUserInfo.setBirthday(object.optString("birthday"));
			XYSdkState.gameUserInfo.setOversea(object.optBoolean("oversea"));
			XYSdkState.gameUserInfo.setId_type(object.optInt("id_type"));
			XYSdkState.gameUserInfo.setId(object.optString("id"));
			XYSdkState.gameUserInfo.setAuthenticated(!TextUtils.isEmpty(object.optString("birthday")));
			XYSdkState.username = object.optString("username");
			XYSdkState.putPreference("last_login_username", XYSdkState.username);
			XYSdkState.phoneNumber = object.optString("phonenumber");
			activity.password = object.optString("password");
			// Each feature is open when its bit is clear; for example ft 5 (binary 101) closes
			// recharge and QR code, while bits 3 and 4 are clear, so coupons and featureBit4 are
			// open. Bit 1 is not read.
			int ft = object.optInt("ft");
			XYSdkState.rechargeOpen = (ft & 1) == 0;
			XYSdkState.qrCodeEnabled = (ft >> 2 & 1) == 0;
			XYSdkState.couponsOpen = (ft >> 3 & 1) == 0;
			XYSdkState.featureBit4Open = (ft >> 4 & 1) == 0;
			activity.experience = object.optInt("experience");
			activity.points = object.optInt("points");
			// Cleared first so a repeated login does not add to coupons from an earlier reply.
			activity.coupons.clear();
			JSONArray tickets = object.getJSONArray("presenttickets");
			for (int i = 0; i < tickets.length(); i++) {
				int count = tickets.getJSONObject(i).optInt("count");
				// A ticket entry without a "ticket" object yields null here and is skipped.
				JSONObject ticket = tickets.getJSONObject(i).optJSONObject("ticket");
				if (ticket == null) {
					continue;
				}
				HashMap<String, String> coupon = new HashMap<String, String>();
				coupon.put("overamount", String.valueOf(ticket.optInt("overamount")));
				coupon.put("reduceamount", String.valueOf(ticket.optInt("reduceamount")));
				coupon.put("category", ticket.optString("category"));
				coupon.put("rate", String.valueOf(ticket.optInt("rate")));
				coupon.put("name", ticket.optString("name"));
				coupon.put("enddate", String.valueOf(ticket.optLong("enddate")));
				coupon.put("ticketid", String.valueOf(ticket.optInt("id")));
				//同一张券按数量重复加入
				for (int j = 0; j < count; j++) {
					activity.coupons.add(coupon);
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * 打开网页读取内容
	 * 
	 * @param url 要请求的url地址
	 * @return 返回请求到的网页数据
	 */
	static String fetchText(String url){
		// Any failure returns whatever was read so far, which may be the empty string; connect and
		// read each time out after 5000 ms.
		String result = "";
		BufferedReader in = null;
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection connection = realUrl.openConnection();
			// 设置通用的请求属性
			connection.setReadTimeout(5000);
			connection.setConnectTimeout(5000);
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			// 建立实际的连接
			connection.connect();
			// 定义 BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				// readLine strips line breaks, so the lines are joined with nothing between them.
				result += line;
			}
		} catch (Exception e) {

		}finally{
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	//登录成功后的处理：未绑定手机且需提示时进入快速游戏界面，否则展示登录奖励
	static void showLoginResult(ThirdLoginActivity activity) {
		// && binds tighter than ||, so the reward path runs when a phone number is known or the
		// "bindTips" preference is false; otherwise the user goes to QuickPlayActivity.
		if (XYSdkState.phoneNumber != null && !XYSdkState.phoneNumber.equals("")
				|| !PreferenceHelper.getDefaultBoolean(activity, "bindTips", true)) {
			PreferenceHelper.markCenterPoint(activity, activity.points, activity.experience);
			ToastHelper.showRewardToast(activity, "今日登录", activity.points, activity.experience,
					activity.coupons.size());
			// Coupons take priority over the activity page; the login result code 200 is sent
			// directly only when there are no coupons and SignInData reports no activity.
			if (activity.coupons.size() > 0) {
				CouponsDialog dialog = new CouponsDialog(XYSdkState.currentActivity);
				dialog.show();
				dialog.initData(activity.coupons, true);
			} else if (SignInData.isActivityMissing()) {
				XYSdkState.notifyLoginResult(200, XYSdkState.gameUserInfo);
			} else {
				Intent intent = new Intent(XYSdkState.appContext, ActivityDetailDialog.class);
				intent.putExtra("Mode", "login_ad");
				intent.putExtra("url", SignInData.activityUrl);
				intent.putExtra("parent", "quickplay");
				XYSdkState.currentActivity.startActivity(intent);
			}
		} else {
			Intent intent = new Intent(XYSdkState.appContext, QuickPlayActivity.class);
			intent.putExtra("password", activity.password);
			intent.putExtra("json", activity.loginJson);
			intent.putExtra("screenShot", false);
			intent.putExtra("parent", "login");
			activity.startActivity(intent);
		}
		// Reached in every branch, so this screen closes whichever screen comes next.
		activity.finish();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request codes 3 and 4 with result code 1 are handled; data must then carry a "code"
		// extra, and a code of "-1" starts no request.
		if((requestCode==3||requestCode==4)&&resultCode==1){
			String code = data.getStringExtra("code");
			if(!code.equals("-1")){
				String from = loginType;
				// The token exchange runs off the main thread because it does network work.
				Thread thread = new Thread(new ThirdLoginTokenTask(ThirdLoginActivity.this, from, code));
				thread.start();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the dialog-styled screen from closing when the user touches outside it.
		this.setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getResourceId(this.getApplicationContext(),"layout", "xysdk_third_login"));
		coupons = new ArrayList<Map<String,String>>();
		
		hintDialog = new HintDialog(ThirdLoginActivity.this,"XYSDKHintDialog", true);
		transparentHintDialog = new HintDialog(XYSdkState.appContext, "XYSDKHintDialogTransparent");
		successHintDialog = new HintDialog(ThirdLoginActivity.this,"XYSDKHintDialog", true);
		
		LinearLayout qq = (LinearLayout) this.findViewById(ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_qq_login_btn"));
		LinearLayout wx = (LinearLayout) this.findViewById(ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_wx_login_btn"));
		ImageView closeButton = (ImageView) findViewById(ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_close_btn"));
		
		// QQ and WeChat are each shown only when the init reply opens their login.
		qq.setVisibility(XYSdkState.qqLoginOpen?View.VISIBLE:View.GONE);
		wx.setVisibility(XYSdkState.wxLoginOpen?View.VISIBLE:View.GONE);
		
		//跳转qq第三方登录
		qq.setOnClickListener(new QqLoginClickListener(ThirdLoginActivity.this));
        //返回登录按钮
        closeButton.setOnClickListener(new ThirdLoginCloseClickListener(ThirdLoginActivity.this));
		wx.setOnClickListener(new WxLoginClickListener(ThirdLoginActivity.this));
	}
	
	// catch back key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first key-down, so holding the key opens
		// LoginDialog only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goToLoginDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
