/*
 * Public static facade over the SDK, with all shared state kept in XYSdkState. initSDK must run
 * first. It resets state, shows a hint dialog and starts the init request, whose result reaches
 * InitResultHandler and sets sdkInitialized. Most methods then check sdkInitialized and loggedIn
 * and only log in debuggable builds when those fail. Network work such as login, logout and app
 * reports runs on new threads. Float window calls track two flags, floatWindowCreated and
 * floatWindowShown, alongside FloatWindowManager.
 */
package com.lorretra.xysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.tools.AccountCallback;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.GlobalState;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.AccountCenterActivity;
import com.lorretra.xysdk.view.FloatWindowManager;
import com.lorretra.xysdk.view.HintDialog;
import com.lorretra.xysdk.view.IDActivity;
import com.lorretra.xysdk.view.LoginDialog;
import com.lorretra.xysdk.view.PayActivity;
import com.lorretra.xysdk.view.common.ToastHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class XYSDK {
	/**
	 * Created and shown by initSDK. InitResultHandler dismisses it on any message it receives.
	 */
	static HintDialog hintDialog; // 初始化提示

	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that first loads
	 * XYSDK. InitRequestTask posts its result codes here.
	 */
	static Handler handler = new InitResultHandler();
	/**
	 * The same Runnable instances are reused: each initSDK call wraps them in a new Thread.
	 */
	private static Runnable initRequestTask = new InitRequestTask();
	private static Runnable backgroundTask = new PaymentChannelLoader();

	// 保存登录返回的用户信息并标记为已登录
	static void updateUserInfo(JSONObject object) throws JSONException {
		// getString throws JSONException for a missing username, timestamp, sign or phonenumber.
		// Setters already run stay applied. If "phonenumber" is missing, gameUserInfo is partly
		// updated while loggedIn keeps its old value.
		XYSdkState.gameUserInfo.setUsername(object.getString("username"));
		XYSdkState.gameUserInfo.setTimestamp(object.getString("timestamp"));
		XYSdkState.gameUserInfo.setSign(object.getString("sign"));
		XYSdkState.gameUserInfo.setBirthday(object.optString("birthday"));
		XYSdkState.gameUserInfo.setOversea(object.optBoolean("oversea"));
		XYSdkState.gameUserInfo.setId_type(object.optInt("id_type"));
		XYSdkState.gameUserInfo.setId(object.optString("id"));
		// The user counts as authenticated exactly when "birthday" is non-empty.
		XYSdkState.gameUserInfo.setAuthenticated(!TextUtils.isEmpty(object
				.optString("birthday")));
		XYSdkState.username = object.optString("username");
		XYSdkState.phoneNumber = object.getString("phonenumber");
		// Feature switches: a cleared bit means the feature is open.
		int ft = object.optInt("ft");
		// A missing "ft" gives 0, so all four features are open. Example: ft = 5 sets bits 0 and
		// 2, so recharge and QR code are closed while coupons and bit 4 stay open. Bit 1 is not
		// read here.
		XYSdkState.rechargeOpen = (ft & 1) == 0;
		XYSdkState.qrCodeEnabled = (ft >> 2 & 1) == 0;
		XYSdkState.couponsOpen = (ft >> 3 & 1) == 0;
		XYSdkState.featureBit4Open = (ft >> 4 & 1) == 0;
		// The login flag is set only after every field above is stored. The saved username is what
		// checkMarketLogin reads.
		XYSdkState.loggedIn = true;
		XYSdkState.putPreference("last_login_username", XYSdkState.username);
	}

	/**
	 * Only the flag is cleared; username, phone number and gameUserInfo keep their values.
	 */
	static void clearLoginStatus() {
		XYSdkState.loggedIn = false;
	}

	public static void bookGame(String gamecode, int booktype,
			ResultCallback resultcallback) {
		ApiClient.bookGame(gamecode, booktype, resultcallback);
	}

	/**
	 * Cancel the float window from screen.
	 * 
	 * @param context
	 *            : The context of the caller object.
	 */
	public static void cancelFloatWindow(final Activity context) {
		// Cancelling needs init, login and a created window. The flags are cleared before both
		// windows are hidden.
		if (!XYSdkState.sdkInitialized) {
			if (AppUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: SDK is not initialized yet_______cancelFloatWindow()");
			}
			return;
		}

		if (!XYSdkState.loggedIn) {
			if (AppUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: User is not login yet_______cancelFloatWindow()");
			}
			return;
		}

		if (XYSdkState.floatWindowCreated) {
			XYSdkState.floatWindowCreated = false;
			XYSdkState.floatWindowShown = false;
		} else {
			if (AppUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: User is not login yet_______cancelFloatWindow()");
			}
			return;
		}

		FloatWindowManager.hideHintWindow(context);
		FloatWindowManager.hideFloatWindow(context);
	}

	/**
	 * Get the login status of sdk.
	 * 
	 * @return : the logging status of the user.
	 */
	public static boolean checkLoginStatus() {

		return XYSdkState.loggedIn;
	}

	public static boolean checkMarketLogin() {
		// Returns true when no last username is saved. The preference is written on login and
		// blanked on a code 3 logout.
		String strLastUserName = XYSdkState.getPreference("last_login_username",
				"");
		if (strLastUserName.equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * 自动登陆
	 */
	public static void checkLoginToken(final Activity context) {

		// Uses saved slot 1 only. Its password entry holds the MD5 that the migration in initSDK
		// writes, not plain text.
		if (!XYSdkState.isAutoLoginEnabled()) {
			return;
		}

		// 用保存的用户名密码登陆
		String username = XYSdkState.userPreferences.getString("RMUserName1",
				"");
		String password = XYSdkState.userPreferences.getString("UserPassWordM1",
				"");

		Thread loginTask = new Thread(new LoginTask(password, username, context));
		loginTask.start();
	}

	/**
	 * Open repayment or not?
	 * 
	 * @return : use this method to get whether if repayment is open. if true is
	 *         returned, the repayment window can be open using showPayView().
	 *         Or else, the repayment window cannot be open.
	 */
	public static boolean checkReChargeOpen() {

		// Set from bit 0 of the login reply's "ft" in updateUserInfo.
		return XYSdkState.rechargeOpen;
	}

	/**
	 * Create the float window of sdk.
	 * 
	 * @param context
	 *            : The context of the caller object.
	 */

	public static void createFloatWindow(final Activity context) {
		if (!XYSdkState.sdkInitialized) {
			if (AppUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: SDK is not initialized yet_______createFloatWindow()");
			}
			return;
		}

		if (!XYSdkState.loggedIn) {
			if (AppUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: User is not login yet_______createFloatWindow()");
			}
			return;
		}

		// A second call while the window is created only logs and does not reset
		// FloatWindowManager again.
		if (!XYSdkState.floatWindowCreated) {
			XYSdkState.floatWindowCreated = true;
			XYSdkState.floatWindowShown = true;
		} else {
			if (AppUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: Float window is already created_______createFloatWindow()");
			}
			return;
		}

		FloatWindowManager.reset();
	}

	/**
	 * Get the login user's user name.
	 * 
	 * @return : this method return the user's user name string.
	 */
	public static String getUserName() {

		return XYSdkState.username;
	}

	/**
	 * Get the sdk version.
	 * 
	 * @return : return the sdk int version.
	 */
	public static int getVersion() {
		// Also posted as "clientversion" by InitRequestTask.
		return 511;
	}

	/**
	 * Hide the float window from screen.
	 * 
	 * @param context
	 *            : The context of the caller object.
	 */
	public static void hideFloatWindow(final Activity context) {
		// Hiding and showing check only floatWindowCreated, not init or login state.
		if (!XYSdkState.floatWindowCreated) {
			if (AppUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: Float window is not created yet, please call createFloatWindow() first_______hideFloatWindow()");
			}
			return;
		}
		FloatWindowManager.hideFloatWindow(context);
		FloatWindowManager.hideHintWindow(context);
		XYSdkState.floatWindowShown = false;
	}

	/**
	 * Show the float window on screen.
	 * 
	 * @param context
	 *            : The context of the caller object.
	 */
	public static void showFloatWindow(final Activity context) {
		if (!XYSdkState.floatWindowCreated) {
			if (AppUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: Float window is not created yet, please call createFloatWindow() first_______showFloatWindow()");
			}
			return;
		}
		// When the manager already shows the window, floatWindowShown is left unchanged.
		if (FloatWindowManager.isShowing) {
			return;
		}
		FloatWindowManager.showFloatWindow(context);
		XYSdkState.floatWindowShown = true;
	}

	/**
	 * log out account
	 * 
	 * @param context
	 *            : context of the caller.
	 * @param status
	 *            : the logout status code.
	 * @param param
	 *            : 2000 marks the user as logged in before logging out.
	 */
	public static void logoutAccount(final Context context, final String status,
			int param) {
		// A value of 2000 forces loggedIn to true, so the overload below passes its login check.
		// Any other value leaves the flag as it is.
		if (param == 2000) {
			XYSdkState.loggedIn = true;
		}
		logoutAccount(context, status);
	}

	/**
	 * Log out the user account.
	 * 
	 * @param context
	 *            : The context of the caller object.
	 * @param status
	 *            : The logout status code.
	 */
	public static void logoutAccount(final Context context, final String status) {

		if (!XYSdkState.sdkInitialized) {
			if (AppUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: SDK is not initialized yet_______logoutAccount()");
			}
			return;
		}

		if (!XYSdkState.loggedIn) {
			if (AppUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: User is not login yet_______logoutAccount()");
			}
			return;
		}

		// Clear the backup file if the user action is logout or switch account.
		if (status.equals("SDK_SWITCH_ACCOUNT")
				|| status.equals("SDK_LOGOUT_ACCOUNT")) {
			File backup = new File(XYSdkState.backupFilePath);
			AppUtils.deleteFile(backup);
			// For these two statuses, auto login is turned off and stored QQ/WeChat tokens and
			// openids are cleared, then committed at once. Other statuses keep them.
			XYSdkState.userPreferencesEditor.putString("IsAutoLogin", "0");
			XYSdkState.setAutoLoginType(0);

			XYSdkState.userPreferencesEditor.putString("qq_token", "");
			XYSdkState.userPreferencesEditor.putString("wx_token", "");
			XYSdkState.userPreferencesEditor.putString("wx_openid", "");
			XYSdkState.userPreferencesEditor.putString("qq_openid", "");

			XYSdkState.userPreferencesEditor.commit();
		}

		// Captured before the fields are cleared, because LogoutTask needs the name on its own
		// thread.
		String username = XYSdkState.username; // Save the user name to be
												// logging out.

		XYSdkState.loggedIn = false; // Set logging out flag.
		XYSdkState.username = "";
		XYSdkState.phoneNumber = "";

		Thread logoutTask = new Thread(new LogoutTask(username, status));
		logoutTask.start();
	}

	/**
	 * Same checks as logoutAccount. For switch or logout statuses it only resets "IsAutoLogin" and
	 * keeps third-party tokens and the auto-login type. The result goes to accountcallback through
	 * LogoutCallbackTask.
	 */
	public static void logoutAccountInner(final Context context,
			final String status, AccountCallback accountcallback) {
		if (!XYSdkState.sdkInitialized) {
			if (AppUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: SDK is not initialized yet_______logoutAccount()");
			}
			return;
		}

		if (!XYSdkState.loggedIn) {
			if (AppUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: User is not login yet_______logoutAccount()");
			}
			return;
		}

		// Clear the backup file if the user action is logout or switch account.
		if (status.equals("SDK_SWITCH_ACCOUNT")
				|| status.equals("SDK_LOGOUT_ACCOUNT")) {
			File backup = new File(XYSdkState.backupFilePath);
			AppUtils.deleteFile(backup);
			XYSdkState.userPreferencesEditor.putString("IsAutoLogin", "0");
			XYSdkState.userPreferencesEditor.commit();
		}
		String username = XYSdkState.username; // Save the user name to be
												// logging out.

		XYSdkState.loggedIn = false; // Set logging out flag.
		XYSdkState.username = "";
		XYSdkState.phoneNumber = "";

		Thread logoutTask = new Thread(new LogoutCallbackTask(username, status,
				accountcallback));
		logoutTask.start();

	}

	/**
	 * Show account center
	 * 
	 */
	public static void showAccountCenter(final Context context) {
		// Does nothing unless gameMode is 2002, which only the five-argument initSDK assigns.
		if (XYSdkState.gameMode == 2002) {
			if (!XYSdkState.sdkInitialized) {
				if (AppUtils.isDebuggable(context)) {
					Log.d("XYSDK_DEBUG",
							"XYSDK_DEBUG: SDK is not initialized yet_______showPayView()");
				}
				return;
			}

			if (!XYSdkState.loggedIn) {
				if (AppUtils.isDebuggable(context)) {
					Log.d("XYSDK_DEBUG",
							"XYSDK_DEBUG: SDK is not initialized yet_______showPayView()");
				}
				return;
			}
			Intent intent = new Intent(context, AccountCenterActivity.class);
			context.startActivity(intent);
		}

	}

	public static void showLoginView(final Context context) {
		// Returns without logging or opening anything when init has not finished.
		if (!XYSdkState.sdkInitialized) {
			AppUtils.isDebuggable(context);
			return;
		}
		// Sign-in data is reset and the context kept in appContext before LoginDialog starts, with
		// "parent" set to "game".
		SignInData.reset();
		XYSdkState.appContext = context;
		Intent intent = new Intent(context, LoginDialog.class);
		intent.putExtra("parent", "game");
		context.startActivity(intent);
	}

 	/**
	 * 初始化Sdk
	 * 
	 * @param context
	 *            应用程序主activity句柄
	 * @param gamepf
	 *            初始化信息
	 * @param initlistener
	 *            初始化回调
	 * @param loginlistener
	 *            登录回调
	 */
	public static void initSDK(Activity context, GameParamInfo gamepf,
			InitCallbackListener initlistener, LoginCallbackListener loginlistener) {
		// Resets login and window state before any thread starts, so a second initSDK call begins
		// from logged-out, uninitialized values.
		SignInData.reset();
		XYSdkState.currentActivity = context;
		// Global initializations.
		XYSdkState.sdkInitialized = false;
		XYSdkState.appName = "";
		XYSdkState.loggedIn = false;
		XYSdkState.quickPlayLogin = false;
		XYSdkState.username = "";
		XYSdkState.phoneNumber = "";
		XYSdkState.floatWindowShown = false;

		XYSdkState.rsaKeySuffix = "7326bdef6e0480f988cf2be4477773ff98febf3f0203010001";
		XYSdkState.backupRsaKeySuffix = "bb4ac2a8d710dfacb99b9c330203010001";

		XYSdkState.loginListener = loginlistener;
		XYSdkState.initListener = initlistener;
		XYSdkState.gameUserInfo = new GameUserInfo();

		XYSdkState.gameParamInfo = gamepf;
		XYSdkState.channel = AppUtils.getChannel(context);
		XYSdkState.currentLoginType = "account";
		XYSdkState.thirdPartyToken = "";
		XYSdkState.thirdPartyOpenId = "";
		XYSdkState.newAccountFlag = "0";

		XYSdkState.prepareQrCodeDirectory(context);

		XYSdkState.hostChannel = AppUtils.getChannelName();
		XYSdkState.memuVersion = AppUtils.getMemuVersion();
		// An unset property yields "320". A non-numeric value throws NumberFormatException out of
		// initSDK, before the dialog and threads start.
		XYSdkState.screenDensity = Integer.parseInt(AppUtils
				.getSystemProperty("ro.sf.lcd_density", "320"));

		ToastHelper.experienceIconRes = ResourceIds.getResourceId(
				context.getApplicationContext(), "drawable",
				"xysdk_experience_small");
		ToastHelper.pointsIconRes = ResourceIds.getResourceId(
				context.getApplicationContext(), "drawable",
				"xysdk_points_small");
		ToastHelper.couponIconRes = ResourceIds.getResourceId(
				context.getApplicationContext(), "drawable",
				"xysdk_coupon_small");

		// 显示初始化对话框
		hintDialog = new HintDialog(context, "XYSDKHintDialogTransparent"); // 进度条
		// Shown before the init thread starts so that InitResultHandler has a dialog to dismiss.
		hintDialog.showDialog(1, 5, "");

		DeviceInfoReporter.reportLogin("0");

		// Start the NET task to verify the appid and sign.
		new Thread(initRequestTask).start();

		// 开启后台线程
		new Thread(backgroundTask).start();

		// Migration: for each slot from 1 to "LoginAccountCount", a non-empty plain
		// "RMUserPassWord" entry is hashed into "UserPassWordM" and then blanked. Blank slots are
		// skipped, so a second run changes nothing. Example: a count of "2" checks slots 1 and 2.
		// A non-numeric count throws NumberFormatException.
		XYSdkState.initUserPreferences(context);
		// Move old plain saved passwords to hashed entries.
		if (!XYSdkState.userPreferences.getString("LoginAccountCount", "")
				.equals("")) {
			int loginAccountCount = 0;
			loginAccountCount = Integer.parseInt(XYSdkState.userPreferences
					.getString("LoginAccountCount", ""));
			for (int loop = 1; loop <= loginAccountCount; loop++) {
				String tpd = XYSdkState.userPreferences.getString(
						"RMUserPassWord" + loop, "");
				if (!tpd.equals("")) {
					tpd = AppUtils.md5(tpd);
					XYSdkState.userPreferencesEditor.putString("UserPassWordM"
							+ loop, tpd);
					XYSdkState.userPreferencesEditor.putString(
							"RMUserPassWord" + loop, "");
				}
			}
			XYSdkState.userPreferencesEditor.commit();
		}
		context.overridePendingTransition(ResourceIds.getResourceId(context.getApplicationContext(), "anim",
				"xysdk_fade_in"), ResourceIds.getResourceId(context.getApplicationContext(),
				"anim", "xysdk_fade_out"));
		// DownloadService is started on every initSDK call, whatever the init result.
		Intent intent = new Intent(context, DownloadService.class);
		context.startService(intent);
	}

	public static void initSDK(Activity context, GameParamInfo gamepf,
			InitCallbackListener initlistener,
			LoginCallbackListener loginlistener, int gameMode) {
		// gameMode is set only after the four-argument form returns. Calling that form directly
		// leaves gameMode at its previous value.
		initSDK(context, gamepf, initlistener, loginlistener);
		XYSdkState.gameMode = gameMode;
	}

	/**
	 * 查询游戏列表
	 * 
	 * @param pageIndex
	 *            第n页
	 * @param pageSize
	 *            每页大小
	 * @param resultcallback
	 *            返回游戏列表
	 */
	public static void getBookingList(Context ct,
			GameParamInfo Gameparamteminfo, int pageIndex, int pageSize,
			ResultCallback resultcallback) {
		// Does not check sdkInitialized. Instead it sets the game info, preferences, channel and
		// host channel itself before the request.
		XYSdkState.gameParamInfo = Gameparamteminfo;
		XYSdkState.initUserPreferences(ct);
		XYSdkState.channel = AppUtils.getChannel(ct);
		XYSdkState.hostChannel = AppUtils.getChannelName();
		ApiClient.getBookingList(pageSize, pageIndex, resultcallback);
	}

	public static void getHistoryInstalledApp(int size, int pos,
			ResultCallback resultcallback) {
		// Runs on a new thread; results go to resultcallback through InstalledAppFetchTask.
		Thread fetchTask = new Thread(new InstalledAppFetchTask(size, pos,
				resultcallback));
		fetchTask.start();
	}

	// 下载游戏
	public static void downloadGame(String gcode) {
		ApiClient.downloadGame(gcode);
	}

	public static void recordInstalledApp(String appname, String pakagename) {
		Thread reportTask = new Thread(new PackageInfoReportTask(appname,
				pakagename));
		reportTask.start();
	}

	public static void exitSDK(final Context context) {

		// After this, sdkInitialized is false, so the guarded methods return early until initSDK
		// runs again.
		if (!XYSdkState.sdkInitialized) {
			if (AppUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: SDK is not initialized yet_______exitSDK()");
			}
			return;
		}

		// The unbind goes through currentActivity, the activity passed to the last initSDK call.
		if (XYSdkState.payService != null) {
			XYSdkState.currentActivity
					.unbindService(XYSdkState.payServiceConnection);
		}

		XYSdkState.sdkInitialized = false;
		XYSdkState.appName = "";
		XYSdkState.loggedIn = false;
		XYSdkState.quickPlayLogin = false;
		XYSdkState.username = "";
		XYSdkState.phoneNumber = "";
		XYSdkState.loginListener = null;
		XYSdkState.initListener = null;
		XYSdkState.payListener = null;

		// Nulled here; logoutAccount writes through this editor, so it needs initSDK to run again
		// first.
		XYSdkState.userPreferencesEditor = null;

		XYSdkState.gameUserInfo = null;
		XYSdkState.gameParamInfo = null;
		XYSdkState.channel = null;
		XYSdkState.currentLoginType = XYSdkState.loginTypeAccount;
		XYSdkState.thirdPartyToken = "";
		XYSdkState.thirdPartyOpenId = "";
		XYSdkState.newAccountFlag = "0";

	}

	/**
	 * 在游戏界面中支付调用
	 * @param context
	 *            应用程序主activity句柄
	 * @param paymentinfo
	 *            游戏支付相关信息
	 * @param paylistener
	 *            充值
	 */
	public static void showPayView(final Context context,
			PaymentInfo paymentinfo, PayCallbackListener paylistener) {

		if (!XYSdkState.sdkInitialized) {
			if (AppUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: SDK is not initialized yet_______showPayView()");
			}
			return;
		}

		if (!XYSdkState.loggedIn) {
			if (AppUtils.isDebuggable(context)) {
				Log.d("XYSDK_DEBUG",
						"XYSDK_DEBUG: SDK is not initialized yet_______showPayView()");
			}
			return;
		}

		// A null custom info or trade number becomes "" before the payment info is stored and
		// passed on.
		if (paymentinfo.getCustomInfo() == null)
			paymentinfo.setCustomInfo("");

		if (paymentinfo.getTradeno() == null)
			paymentinfo.setTradeno("");

		// Coupon selection is reset for every new payment, so no ticket from an earlier payment
		// carries over.
		GlobalState.ticketId = "0";
		GlobalState.ticketName = "";
		GlobalState.ticketRate = -1;
		GlobalState.ticketReduceAmount = -1;
		GlobalState.ticketCategory = "";
		GlobalState.ticketSelected = false;
		SignInData.ticketIndex = 0;
		XYSdkState.payListener = paylistener;

		Intent intent;
		// Users who need ID verification go to IDActivity with type 1 first. Both routes get the
		// same subject, body and price extras, and paymentInfo is stored in XYSdkState before the
		// activity starts.
		if (XYSdkState.needsIdVerification()) {
			intent = new Intent(context, IDActivity.class);
			intent.putExtra("parent", "game");
			intent.putExtra("type", 1);
		} else {
			intent = new Intent(context, PayActivity.class);
		}
		XYSdkState.paymentInfo = paymentinfo;
		intent.putExtra("subject", paymentinfo.getProductName());
		intent.putExtra("body", paymentinfo.getProductBody());
		intent.putExtra("price", paymentinfo.getAmount());
		context.startActivity(intent);
	}
}
