package cn.mibetia.supersdk.open;

import android.app.Activity;
import android.content.Intent;

import cn.mibetia.supersdk.config.ConfigManager;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.GameUserInfo;
import com.lorretra.xysdk.InitCallbackListener;
import com.lorretra.xysdk.LoginCallbackListener;
import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;

/**
 * The super SDK's one entry point for the game, driving the XY channel SDK: each call goes to the
 * XY call that does that job, and XY's callbacks come back as the super SDK's listeners.
 */
public class SuperPlatform {
	/**
	 * These are the XY pay codes that pay maps. Any other pay code is reported as a failure with
	 * the code as text.
	 */
	static final int PAY_COMPLETE = 202;
	static final int PAY_CANCEL = 203;
	/** XY's login code when the user leaves the login screen. */
	static final int LOGIN_CANCEL = 201;
	/**
	 * switchAccount sends this as the logout message. onXyLogout can then tell a requested switch
	 * from a logout started by XY and reopen the login view instead of notifying the game.
	 */
	static final String SWITCH_ACCOUNT = "SDK_SWITCH_ACCOUNT";
	/**
	 * Both share calls fail with this message, since the channel has no sharing.
	 */
	static final String NO_SHARE = "该渠道不支持分享";

	/**
	 * There is one instance per process, so the listener, the collected role and the switching
	 * flag outlive any activity.
	 */
	private static SuperPlatform instance;

	private SuperLoginListener loginListener;
	private CollectInfo collectInfo;
	private boolean switchingAccount;

	public static synchronized SuperPlatform getInstance() {
		if (instance == null) {
			instance = new SuperPlatform();
		}
		return instance;
	}

	/**
	 * The info is stored before XY init so debug mode can be read at once. XY's login and logout
	 * callbacks are wired only here, which means login only has to set the listener.
	 */
	public void init(final Activity activity, InitInfo info, final SuperInitListener listener) {
		ConfigManager.getInstance(activity).setInitInfo(info);
		XYSDK.initSDK(activity, new GameParamInfo(info.getAppId(), info.getSignKey()), new InitCallbackListener() {
			@Override
			public void onSDKInitFinished(int code, String message) {
				if (code == 200) {
					listener.onSuccess();
				} else {
					listener.onFail(message);
				}
			}
		}, new LoginCallbackListener() {
			@Override
			public void onLogin(int code, GameUserInfo user) {
				onXyLogin(activity, code, user);
			}

			@Override
			public void onLogout(int code, String message) {
				onXyLogout(activity, message);
			}
		});
	}

	/**
	 * Login answers that arrive before login() has set a listener are dropped.
	 */
	void onXyLogin(Activity activity, int code, GameUserInfo user) {
		if (loginListener == null) {
			return;
		}
		// Cancel is checked before the generic failure, so 201 never reaches onLoginFail.
		if (code == LOGIN_CANCEL) {
			if (switchingAccount) {
				// A switch given up: the old account is logged out already, so the game shows its login.
				switchingAccount = false;
				loginListener.onNoticeGameToSwitchAccount();
			} else {
				loginListener.onLoginCancel();
			}
			return;
		}
		if (code != 200) {
			loginListener.onLoginFail(String.valueOf(code));
			return;
		}
		SuperLogin login = new SuperLogin(user.getUsername(), user.getTimestamp(), user.getSign());
		// The float window exists only after a successful login. switchAccount removes it and the
		// next login creates it again.
		XYSDK.createFloatWindow(activity);
		XYSDK.showFloatWindow(activity);
		// The flag is cleared before the game is told, so a later plain login is reported as
		// onLoginSuccess.
		if (switchingAccount) {
			switchingAccount = false;
			loginListener.onSwitchAccountSuccess(login);
		} else {
			loginListener.onLoginSuccess(login);
		}
	}

	void onXyLogout(Activity activity, String message) {
		// Only the message sent by switchAccount reopens the login view. Any other logout tells
		// the game to switch, and only if a listener is set.
		if (SWITCH_ACCOUNT.equals(message)) {
			XYSDK.showLoginView(activity);
		} else if (loginListener != null) {
			loginListener.onNoticeGameToSwitchAccount();
		}
	}

	public void login(Activity activity, SuperLoginListener listener) {
		// This replaces any earlier listener. All later XY login answers go to the new one.
		loginListener = listener;
		XYSDK.showLoginView(activity);
	}

	/** XY runs in a game's mode, where its account center opens from the float window only. */
	public boolean isHasPlatform() {
		return false;
	}

	public void enterPlatform(Activity activity) {
		XYSDK.showAccountCenter(activity);
	}

	public boolean isHasSwitchAccount() {
		return true;
	}

	public void switchAccount(Activity activity) {
		// The flag must be set before logging out, so that the login answering this switch is
		// reported as a switch, or a cancel as a notice to switch.
		switchingAccount = true;
		XYSDK.cancelFloatWindow(activity);
		XYSDK.logoutAccount(activity, SWITCH_ACCOUNT);
	}

	public void collectData(Activity activity, CollectInfo info) {
		// Only the latest info is kept, and every later pay call reads it.
		collectInfo = info;
	}

	public void pay(Activity activity, PayInfo info, final SuperPayListener listener) {
		PaymentInfo payment = new PaymentInfo();
		// This is int math in fen: a price of 6 gives 600.
		payment.setAmount(info.getPrice() * 100);
		payment.setProductName(info.getProductName());
		// For example, 60 and "gems" give a product body of "60gems".
		payment.setProductBody(info.getProductNumber() + info.getProductName());
		payment.setTradeno(info.getOrder());
		payment.setServerId(info.getServerId());
		// The role and server name stay unset when collectData has not been called.
		if (collectInfo != null) {
			payment.setServerName(collectInfo.getServerName());
			payment.setRoleId(collectInfo.getRoleId());
			payment.setRoleName(collectInfo.getRoleName());
			payment.setRoleLevel(String.valueOf(collectInfo.getRoleLevel()));
			payment.setVipLevel(String.valueOf(collectInfo.getVipLevel()));
		}
		XYSDK.showPayView(activity, payment, new PayCallbackListener() {
			@Override
			public void onPayFinished(int code) {
				// Exactly one listener method is called per pay view.
				if (code == PAY_COMPLETE) {
					listener.onComplete();
				} else if (code == PAY_CANCEL) {
					listener.onCancel();
				} else {
					listener.onFail(String.valueOf(code));
				}
			}
		});
	}

	/** The channel has no exit screen: the game is told to show its own. */
	public void logout(Activity activity, SuperLogoutListener listener) {
		listener.onGamePopExitDialog();
	}

	public void enterShareBoardView(Activity activity, int type, String content, SuperShareListener listener) {
		listener.onFail(NO_SHARE);
	}

	public void registerShareShake(Activity activity, int type, String content, SuperShareListener listener) {
		listener.onFail(NO_SHARE);
	}

	public void unregisterShareShake(Activity activity) {
	}

	public void onCreate(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onResume(Activity activity) {
		// The float window follows the activity: it is hidden while paused, shown again on resume
		// and removed on destroy.
		XYSDK.showFloatWindow(activity);
	}

	public void onPause(Activity activity) {
		XYSDK.hideFloatWindow(activity);
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
		XYSDK.cancelFloatWindow(activity);
	}

	public void onNewIntent(Activity activity, Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
