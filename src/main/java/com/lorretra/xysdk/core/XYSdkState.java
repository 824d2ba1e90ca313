/*
 * Holds the SDK's process-wide state as public static fields and wraps the "XYSDKUser" shared
 * preferences. initUserPreferences must run before any preference helper, because the helpers read
 * userPreferences and parse LoginAccountCount as an integer. The request tasks read username,
 * channel, hostChannel, gameParamInfo and getSavedPassword from here. Payments either go straight
 * to the cached payService or bind payServiceConnection, which sends the parked pendingPaymentInfo
 * once connected. Login and logout results go to loginListener and, in heartbeat mode 1, also
 * start or finish HeartbeatService.
 */
package com.lorretra.xysdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.RemoteException;
import android.util.DisplayMetrics;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.IXYPayService;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.tools.GlobalState;
import com.lorretra.xysdk.view.HeartbeatService;
import com.lorretra.xysdk.view.XYPayPluginDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Central store for SDK-wide state and configuration.
 *
 * <p>Individual static fields are populated at runtime by other classes in the module.
 * {@link #rememberAccount} keeps up to five recent accounts (newest first) and persists them as
 * {@code RMUserName1..n} / {@code UserPassWordM1..n}, while {@link #getRememberedAccounts()}
 * returns the persisted list as a List of maps.
 */
public final class XYSdkState {

	public static Context appContext;

	/**
	 * Bit flags read by isIdVerifyForced (bit 1), isIdVerified (bit 2) and needsIdVerification
	 * (bits 0 to 2); a value of 0 makes all three return false.
	 */
	public static int idVerifyBits;
	public static String memuVersion;
	public static String channel;
	public static GameUserInfo gameUserInfo;
	public static String appName;
	public static PayCallbackListener payListener;
	public static String chargeId = "";
	public static boolean floatWindowCreated;
	public static Activity currentActivity;
	public static String signingKey = "a7baf7fd88fa5b0ff9de8760196547d827822e150d3c2e96bae3ff4c778513370f16bf0b0011b54c896ee69ee913ea";
	/**
	 * Keeps the default of 192 until prepareQrCodeDirectory overwrites it with the activity's
	 * actual densityDpi.
	 */
	public static int screenDensity = 192;
	/**
	 * Cached pay-service proxy: PayServiceConnection sets it on connect and clears it on
	 * disconnect, and startPayment binds a new connection whenever it is null.
	 */
	public static IXYPayService payService = null;
	/**
	 * Supplies the appid sent in every request and the appsecret the request tasks sign with; if
	 * it is still null when a task runs, the task falls into its catch-all error message.
	 */
	public static GameParamInfo gameParamInfo;
	public static String rsaKeyPrefix = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100";
	/**
	 * Account name sent by the request tasks and by every pay call; it stays empty until another
	 * class assigns it.
	 */
	public static String username = "";
	public static String secretKey = "ec34b47038c2b9a61e4fcbdbb006d5e5152ec8018c2208c342ca4b501864";
	public static String backupFilePath = "/sdcard/back.xml";
	public static String phoneNumber = "";
	public static int xybDetailStart = 0;
	public static String deviceProperty;
	public static String backupRsaKey = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100d602";
	public static SharedPreferences.Editor userPreferencesEditor;
	public static String backupRsaKeySuffix = "";
	public static String rsaKeySuffix = "";
	public static String hostChannel;
	public static int gameMode = 2000;
	public static boolean quickPlayLogin = false;
	public static boolean rechargeOpen = false;
	public static LoginCallbackListener loginListener;
	public static boolean plainTransport;
	public static InitCallbackListener initListener;
	/**
	 * Only the value 1 makes notifyLoginResult start, and notifyLogout finish, the
	 * HeartbeatService.
	 */
	public static int heartbeatMode;
	public static String accountBackupUrl = "https://account.game-market.example/v6";
	public static String marketServiceUrl = "http://www.game-market.example/new_market/service.php?";
	public static String marketBaseUrl = "http://www.game-market.example/new_market?";
	public static String statServiceUrl = "http://stat.game-market.example/new_market/service.php";
	/**
	 * The URLs below that concatenate accountBaseUrl are built once during class initialization,
	 * so assigning a new accountBaseUrl later leaves them pointing at the old base.
	 */
	public static String accountBaseUrl = "https://account.sdk-portal.example/v6";
	public static String getGameBookingUrl = XYSdkState.accountBaseUrl + "/booking/getgamebooking.php?";
	public static String bookingGameUrl = XYSdkState.accountBaseUrl + "/booking/bookinggame.php?";
	public static String downloadGameUrl = XYSdkState.accountBaseUrl + "/booking/downloadgame.php?";
	public static String recordIdCardUrl = XYSdkState.accountBaseUrl + "/recordidcard.php?";
	public static String getIdCardUrl = XYSdkState.accountBaseUrl + "/getidcard.php";
	public static String installPushUrl = XYSdkState.accountBaseUrl + "/installpush.php";
	public static String installFetchUrl = XYSdkState.accountBaseUrl + "/installfetch.php";
	public static String getGameGiftsUrl = "http://www.game-market.example/new_market/getgamegifts.php?";
	public static String accountUrl = XYSdkState.accountBaseUrl + "/account.php?";
	public static String rebindPhoneUrl = XYSdkState.accountBaseUrl + "/rebindphone.php?";
	public static String appAuthUrl = XYSdkState.accountBaseUrl + "/appauth.php?";
	public static String payResultUrl = XYSdkState.accountBaseUrl + "/payresult.php?";
	public static String sendSmsUrl = XYSdkState.accountBaseUrl + "/SendTemplateSMS.php";
	public static String payUrl = XYSdkState.accountBaseUrl + "/pay.php";
	public static String marketIndexUrl = "http://www.game-market.example/new_market/index.php?";
	public static String getTasksUrl = "http://www.game-market.example/new_market/usertasks/gettasks.php";
	public static String pointsConvertInfoUrl = XYSdkState.accountBaseUrl + "/pointsconvertinfo.php";
	public static String accountInfoUrl = XYSdkState.accountBaseUrl + "/getaccountinfo.php";
	public static String xyPayUrl = XYSdkState.accountBaseUrl + "/xypay.php";
	public static String xybRechargeUrl = XYSdkState.accountBaseUrl + "/xybrecharge.php";
	public static String finishTasksUrl = XYSdkState.accountBaseUrl + "/finishtasks.php";
	public static String attendanceUrl = XYSdkState.accountBaseUrl + "/attendance.php";
	public static String getAttendanceUrl = XYSdkState.accountBaseUrl + "/getattendance.php";
	public static String everydayTasksUrl = XYSdkState.accountBaseUrl + "/geteverydaytasks.php";
	public static String downloadUrl = XYSdkState.accountBaseUrl + "/download.php";
	public static String retroactiveUrl = XYSdkState.accountBaseUrl + "/retroactive.php";
	public static String pointsConvertXybUrl = XYSdkState.accountBaseUrl + "/pointsconvertxyb.php";
	public static String rechargeRebateUrl = XYSdkState.accountBaseUrl + "/getrechargerebate.php";
	public static String getXybBillUrl = XYSdkState.accountBaseUrl + "/getxybbill.php";
	public static String activityDescriptionUrl = XYSdkState.accountBaseUrl + "/getactivitydescription.php";
	public static String levelListUrl = XYSdkState.accountBaseUrl + "/getlevellist.php";
	public static String levelInfoUrl = XYSdkState.accountBaseUrl + "/getlevelinfo.php";
	public static String rebateInfoUrl = XYSdkState.accountBaseUrl + "/getrebateinfo.php";
	public static String tokenListUrl = XYSdkState.accountBaseUrl + "/gettokenlist.php";
	public static String retroactiveInfoUrl = XYSdkState.accountBaseUrl + "/getretroactiveinfo.php";
	public static String validDiscountTicketUrl = XYSdkState.accountBaseUrl + "/getvaliddiscountticket.php";
	public static String discountTicketUrl = XYSdkState.accountBaseUrl + "/getdiscountticket.php";
	public static String discountAppsUrl = XYSdkState.accountBaseUrl + "/getdiscountapps.php";
	public static String discountTicketCountUrl = XYSdkState.accountBaseUrl + "/getdiscountticketcount.php";
	public static String presentTicketCountUrl = XYSdkState.accountBaseUrl + "/getpresentticketcount.php";
	public static String payChannelUrl = XYSdkState.accountBaseUrl + "/paychannel.php?";
	public static PaymentInfo paymentInfo;
	public static boolean initDone = false;
	/**
	 * Payment held while the pay service binds; PayServiceConnection passes it to pay once
	 * connected. Being package-private, it can only be set from this package.
	 */
	static PaymentInfo pendingPaymentInfo;
	public static boolean qrCodeEnabled = false;
	public static boolean couponsOpen = false;
	public static boolean qqLoginOpen = false;
	public static boolean wxLoginOpen = false;
	public static int xybDetailPosition = 0;
	public static PaymentInfo lastPaymentInfo;
	public static boolean bindingDone = false;
	public static boolean featureBit4Open;
	public static boolean floatWindowShown = false;
	public static int xybDetailPageSize;
	public static String boolSuffix = "";

	public static boolean sdkInitialized = false;
	public static boolean loggedIn = false;
	public static boolean ignoreBackKey = false;
	public static String ticketStatusValid = "valid";
	public static String ticketStatusExpired = "expired";
	public static String ticketStatusAll = "all";
	public static String ticketStatusInvalid = "invalid";
	public static String loginTypeAccount = "account";
	public static String loginTypeQq = "qq";
	public static String loginTypeWx = "wx";
	/**
	 * Compared with the three loginType strings in getSavedPassword; any other value falls back to
	 * the stored account password.
	 */
	public static String currentLoginType = XYSdkState.loginTypeAccount;
	/**
	 * A non-blank value here is what getSavedPassword prefixes with qqtoken_ or wxtoken_ for
	 * third-party logins.
	 */
	public static String thirdPartyToken = "";
	public static String thirdPartyOpenId = "";

	public static String newAccountFlag = "0";

	public static JSONObject qqOpenJson = null;
	public static JSONObject wxOpenJson = null;
	/**
	 * One shared instance, so every bind from startPayment reports to the same
	 * PayServiceConnection.
	 */
	public static ServiceConnection payServiceConnection = new PayServiceConnection();
	/**
	 * Null until initUserPreferences runs; every preference helper dereferences it.
	 */
	public static SharedPreferences userPreferences;

	/**
	 * Tests bit 1: idVerifyBits of 2 or 3 gives true, while 4 gives false.
	 */
	public static boolean isIdVerifyForced() {
		return ((XYSdkState.idVerifyBits >> 1) & 1) == 1;
	}

	/**
	 * Tests bit 2: idVerifyBits of 4 or 6 gives true, while 3 gives false.
	 */
	public static boolean isIdVerified() {
		return ((XYSdkState.idVerifyBits >> 2) & 1) == 1;
	}

	/**
	 * Creates the shared editor lazily and commits synchronously, so the value is on disk when the
	 * call returns; getAutoLoginType reads it back with -1 as the default.
	 */
	public static void setAutoLoginType(final int type) {
		if (XYSdkState.userPreferencesEditor == null) {
			XYSdkState.userPreferencesEditor = XYSdkState.userPreferences.edit();
		}
		XYSdkState.userPreferencesEditor.putInt("autoLoginType", type);
		XYSdkState.userPreferencesEditor.commit();
	}

	public static void notifyLoginResult(final int errorCode, final GameUserInfo info) {
		// The listener runs before info is read, so info must be non-null even for a failed login,
		// or getUserflag throws after the callback has already fired.
		XYSdkState.loginListener.onLogin(errorCode, info);
		final int userflag = info.getUserflag();
		// The heartbeat starts only on code 200, in heartbeat mode 1, with userflag bit 1 clear.
		// For example, userflag 3 gives 3 & 2 = 2 and no heartbeat, while userflag 1 gives 0 and
		// starts it.
		if (errorCode == 200 && XYSdkState.heartbeatMode == 1 && (userflag & 2) == 0) {
			final Intent intent = new Intent(XYSdkState.currentActivity, HeartbeatService.class);
			intent.setAction("com.lorretra.xysdk.heart_action_start");
			XYSdkState.currentActivity.startService(intent);
		}
	}

	public static void prepareQrCodeDirectory(final Activity activity) {
		final DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		XYSdkState.screenDensity = metrics.densityDpi;
		// Creates the qrcode folder under external storage, including any missing parents, only
		// when it does not already exist.
		final File qrDir = new File(Environment.getExternalStorageDirectory() + "/xysdk/qrcode/");
		if (!qrDir.exists()) {
			qrDir.mkdirs();
		}
	}

	/**
	 * Without the pay plugin package installed, the plugin dialog is shown and nothing is paid.
	 * Otherwise a cached payService is called at once, or the service is bound and the payment is
	 * parked for PayServiceConnection to send.
	 */
	public static void startPayment(final Activity activity, final PaymentInfo info) {
		if (!isPackageInstalled(activity, "com.lorretra.xypay")) {
			new XYPayPluginDialog(activity).show();
			return;
		}
		if (XYSdkState.payService == null) {
			final Intent intent = new Intent("com.lorretra.xysdk.IXYPayService");
			intent.setPackage("com.lorretra.xypay");
			// Binds through currentActivity rather than the activity argument, so currentActivity
			// must be set; BIND_AUTO_CREATE creates the service if it is not already running.
			XYSdkState.currentActivity.bindService(intent, XYSdkState.payServiceConnection, android.content.Context.BIND_AUTO_CREATE);
			XYSdkState.pendingPaymentInfo = info;
		} else {
			try {
				XYSdkState.payService.pay("wx", info, XYSdkState.username, XYSdkState.gameParamInfo.getAppid(), XYSdkState.channel, XYSdkState.hostChannel, 511, GlobalState.ticketId);
			} catch (final RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static void initUserPreferences(final Context context) {
		XYSdkState.userPreferences = context.getSharedPreferences("XYSDKUser", Context.MODE_PRIVATE);
		// Creates the editor shared by every writer in this class; rememberAccount and
		// disableAutoLogin use it without creating it, so they depend on this call.
		XYSdkState.userPreferencesEditor = XYSdkState.userPreferences.edit();
		// Seeds both values with "0" when they are absent or empty, because rememberAccount,
		// getRememberedAccounts and isAutoLoginEnabled parse them with Integer.parseInt, which
		// throws on an empty string.
		if (XYSdkState.userPreferences.getString("LoginAccountCount", "").equals("")) {
			XYSdkState.userPreferencesEditor.putString("LoginAccountCount", "0");
			XYSdkState.userPreferencesEditor.commit();
		}
		if (XYSdkState.userPreferences.getString("IsAutoLogin", "").equals("")) {
			XYSdkState.userPreferencesEditor.putString("IsAutoLogin", "0");
			XYSdkState.userPreferencesEditor.commit();
		}
	}

	public static void notifyLogout(final String message) {
		// Finishes the heartbeat before reporting the logout; the listener always receives code
		// 200.
		if (XYSdkState.heartbeatMode == 1) {
			final Intent intent = new Intent(XYSdkState.currentActivity, HeartbeatService.class);
			intent.setAction("com.lorretra.xysdk.heart_action_finish");
			XYSdkState.currentActivity.startService(intent);
		}
		XYSdkState.loginListener.onLogout(200, message);
	}

	public static void putPreference(final String key, final String value) {
		if (XYSdkState.userPreferencesEditor == null) {
			XYSdkState.userPreferencesEditor = XYSdkState.userPreferences.edit();
		}
		XYSdkState.userPreferencesEditor.putString(key, value);
		// apply writes asynchronously, unlike the commit calls in setAutoLoginType and
		// rememberAccount.
		XYSdkState.userPreferencesEditor.apply();
	}

	/**
	 * Returns false when the package manager throws NameNotFoundException or returns null, and
	 * true otherwise; flag 0 asks for no extra package details.
	 */
	public static boolean isPackageInstalled(final Context context, final String pkg) {
		boolean isInstalled = true;
		final PackageManager pm = context.getPackageManager();
		try {
			final PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
			if (packageInfo == null) {
				isInstalled = false;
			}
		} catch (final PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}

	public static String getPreference(final String key, final String defaultValue) {
		return XYSdkState.userPreferences.getString(key, defaultValue);
	}

	public static void rememberAccount(final String accountName, final String password) {
		// Throws NumberFormatException if the count was never seeded, so initUserPreferences must
		// run first.
		final int accountCount = Integer.parseInt(XYSdkState.userPreferences.getString("LoginAccountCount", ""));
		final ArrayList<HashMap<String, String>> accountList = new ArrayList<HashMap<String, String>>();
		for (int i = 1; i <= accountCount; ++i) {
			final String username = XYSdkState.userPreferences.getString("RMUserName" + i, "");
			final String usePassMd5password = XYSdkState.userPreferences.getString("UserPassWordM" + i, "");
			final HashMap<String, String> map = new HashMap<String, String>();
			map.put("username", username);
			map.put("password", usePassMd5password);
			accountList.add(map);
		}
		final HashMap<String, String> map2 = new HashMap<String, String>();
		map2.put("username", accountName);
		map2.put("password", password);
		// Matching is by username only, so remembering a known name replaces its stored password
		// with the new one and moves that entry to the front.
		label_0: {
			if (accountCount < 5) {
				/* Room left: put the account first and drop an older copy of it, if any. */
				accountList.add(0, map2);
				// After the insert at index 0, the old entries sit at 1..accountCount. Remembering
				// B in [A,B] gives [B,A,B]; j stops at 2 and that copy is removed, leaving [B,A].
				// Remembering C gives [C,A,B], and the loop ends at j = 3 with nothing removed.
				int j = 1;
				while (true) {
					if (j >= accountCount + 1) {
						break label_0;
					}
					if (accountList.get(j).get("username").equals(accountName)) {
						break;
					}
					++j;
				}
				accountList.remove(j);
			} else {
				/* Full: move a known account to the front, otherwise replace the fifth entry. */
				int j;
				int k;
				for (j = 0, k = 0; j < accountCount; ++j) {
					if (accountList.get(j).get("username").equals(accountName)) {
						k = 1;
						accountList.remove(j);
						accountList.add(0, map2);
						break;
					}
				}
				// No match was found, and index 4 holds the oldest of five entries, so remembering
				// F in [A,B,C,D,E] yields [F,A,B,C,D].
				if (k == 0) {
					accountList.remove(4);
					accountList.add(0, map2);
				}
			}
		}
		// Rewrites slots 1..size in the new order. The list is never shorter than the old count,
		// so no slot beyond the stored count is left over.
		int l = 0;
		final int accountCount2 = accountList.size();
		while (l < accountCount2) {
			XYSdkState.userPreferencesEditor.putString("RMUserName" + (l + 1), accountList.get(l).get("username").toString());
			XYSdkState.userPreferencesEditor.putString("UserPassWordM" + (l + 1), accountList.get(l).get("password").toString());
			++l;
		}
		XYSdkState.userPreferencesEditor.putString("LoginAccountCount", new StringBuilder(String.valueOf(accountCount2)).toString());
		// commit makes the updated list durable before the method returns.
		XYSdkState.userPreferencesEditor.commit();
	}

	public static boolean needsIdVerification() {
		final int flags = XYSdkState.idVerifyBits;
		// True when bit 2 is clear and bit 0 or bit 1 is set. For 3: 3 & 6 = 2, so true. For 1: 1
		// & 5 = 1, so true. For 7: the results are 6 and 5, so false.
		return (flags & 6) == 2 || (flags & 5) == 1;
	}

	/**
	 * The request tasks send this as their password field. Account logins, unrecognized types and
	 * blank tokens all use the first remembered password, which rememberAccount keeps as the most
	 * recent.
	 */
	public static String getSavedPassword() {
		if (XYSdkState.currentLoginType.equals(XYSdkState.loginTypeAccount)) {
			return XYSdkState.userPreferences.getString("UserPassWordM1", "");
		}
		if (XYSdkState.currentLoginType.equals(XYSdkState.loginTypeQq) && XYSdkState.thirdPartyToken.trim().length() != 0 && !XYSdkState.thirdPartyToken.trim().equals("")) {
			// The token is appended untrimmed, although the blank test uses its trimmed form.
			return "qqtoken_" + XYSdkState.thirdPartyToken;
		}
		if (XYSdkState.currentLoginType.equals(XYSdkState.loginTypeWx) && XYSdkState.thirdPartyToken.trim().length() != 0 && !XYSdkState.thirdPartyToken.trim().equals("")) {
			return "wxtoken_" + XYSdkState.thirdPartyToken;
		}
		return XYSdkState.userPreferences.getString("UserPassWordM1", "");
	}

	public static String getLastLoginName() {
		// Returns an empty string when no last login name is stored.
		return XYSdkState.getPreference("last_login_username", "");
	}

	public static boolean isAutoLoginEnabled() {
		// Any stored integer other than 0 enables auto login; a non-numeric value throws
		// NumberFormatException.
		return Integer.parseInt(XYSdkState.userPreferences.getString("IsAutoLogin", "0")) != 0;
	}

	public static int getAutoLoginType() {
		// -1 means no type has been set, and is also the value disableAutoLogin writes.
		return XYSdkState.userPreferences.getInt("autoLoginType", -1);
	}

	public static void disableAutoLogin() {
		// Uses the shared editor without creating it, so initUserPreferences must already have
		// run.
		XYSdkState.userPreferencesEditor.putString("IsAutoLogin", "0");
		XYSdkState.userPreferencesEditor.apply();
		setAutoLoginType(-1);
	}

	/**
	 * Builds a fresh list on each call, in stored order, which is newest first after
	 * rememberAccount. A count of 0 yields an empty list, and an unseeded count throws.
	 */
	public static ArrayList<HashMap<String, String>> getRememberedAccounts() {
		final ArrayList<HashMap<String, String>> accountList = new ArrayList<HashMap<String, String>>();
		final int accountCount = Integer.parseInt(XYSdkState.userPreferences.getString("LoginAccountCount", ""));
		for (int i = 1; i <= accountCount; ++i) {
			final String username = XYSdkState.userPreferences.getString("RMUserName" + i, "");
			final String usePassMd5password = XYSdkState.userPreferences.getString("UserPassWordM" + i, "");
			final HashMap<String, String> map = new HashMap<String, String>();
			map.put("username", username);
			map.put("password", usePassMd5password);
			accountList.add(map);
		}
		return accountList;
	}
}
