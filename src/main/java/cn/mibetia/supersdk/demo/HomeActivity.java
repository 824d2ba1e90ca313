/*
 * Demo game screen that drives SuperPlatform from start to exit. onCreate sets the layout,
 * forwards onCreate to the platform, wires every button in init() and then starts SDK
 * initialisation in initSdk(). A successful init shows only the login button. A successful login
 * shows a loading panel and, one second later, the main content. The back key and the exit button
 * both go through the platform logout, which either exits at once or asks the game to show its own
 * confirm dialog. Every lifecycle callback is forwarded to SuperPlatform after the matching super
 * call.
 */
package cn.mibetia.supersdk.demo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daguz.ewan.R;

import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperPlatform;
import cn.mibetia.supersdk.open.SuperShareListener;

public class HomeActivity extends Activity {

	private EditText priceEt;
	private Button payBtn;
	private Button collectGameCreateRoleDataBtn;
	private Button loginBtn;
	private Button loginBtn2;
	private Button shareBtn;
	private Button registerYaoUserBtn;
	private Button unregisterYaoUserBtn;
	private Button nearbyUserBtn;
	private Button exitBtn;
	private Button collectGameRoleEntryDataBtn;
	private Button switchaccountBtn;
	private Button entryplatformBtn;

	/**
	 * Text inside the loading panel; showContentViews changes it depending on whether the load
	 * follows a normal login or an account switch.
	 */
	private TextView dialogTv;

	/**
	 * Together with mainContentLayout and loginBtn, this forms the three screen states that
	 * hideAllViews, showLoginViews and showContentViews switch between.
	 */
	private LinearLayout progressBarLayout;
	private LinearLayout mainContentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		// The platform receives onCreate before init() runs, and init() queries isHasPlatform and
		// isHasSwitchAccount before initSdk() has started SDK initialisation.
		SuperPlatform.getInstance().onCreate(this);
		init();
		initSdk();
	}

	/**
	 * Posts the toast through runOnUiThread, so SDK listeners can call it from any thread.
	 */
	private void showToast(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to the platform so results of activities it starts reach the
		// SDK.
		SuperPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * On success only the login button is shown. On failure all three view groups are hidden,
	 * including the login button, so the screen offers no way to log in.
	 */
	private void initSdk() {
		final InitInfo info = new InitInfo();
		info.setAppId("YOUR_APP_ID");
		info.setSignKey("YOUR_SIGN_KEY");
		info.setPacketId("10000");
		info.setDebugMode(1);
		SuperPlatform.getInstance().init(this, info, new SuperInitListener() {

			@Override
			public void onSuccess() {
				showToast("初始化成功！");
				showLoginViews();
			}

			@Override
			public void onFail(String msg) {
				showToast("初始化失败！");
				hideAllViews();
			}
		});
	}

	private void init() {
		progressBarLayout = (LinearLayout) findViewById(R.id.super_skip_btn);
		mainContentLayout = (LinearLayout) findViewById(R.id.super_left_btn);
		dialogTv = (TextView) findViewById(com.daguz.xyaz.R.id.progressImageView);

		loginBtn = (Button) findViewById(R.id.super_download_size_tv);
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				go2Login();
			}
		});
		
		entryplatformBtn = (Button) findViewById(R.id.ewan_supersdk_activity_login_tip_tv);
		// Without platform support the button keeps its layout label plus an "unavailable" suffix,
		// is greyed and made unclickable, and never gets a listener.
		if (SuperPlatform.getInstance().isHasPlatform()) {
			entryplatformBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SuperPlatform.getInstance().enterPlatform(HomeActivity.this);
				}
			});
		} else {
			entryplatformBtn.setText(entryplatformBtn.getText().toString() + "(不可用状态)");
			entryplatformBtn.setTextColor(Color.GRAY);
			entryplatformBtn.setClickable(false);
		}
		
		switchaccountBtn = (Button) findViewById(com.daguz.xyaz.R.id.payBtn);
		// Same capability pattern as the platform button, but keyed on isHasSwitchAccount.
		if(SuperPlatform.getInstance().isHasSwitchAccount()) {
			switchaccountBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SuperPlatform.getInstance().switchAccount(HomeActivity.this);
				}
			});
		} else {
			switchaccountBtn.setText(switchaccountBtn.getText().toString() + "(不可用状态)");
			switchaccountBtn.setTextColor(Color.GRAY);
			switchaccountBtn.setClickable(false);
		}

		priceEt = (EditText) findViewById(R.id.super_ring_3);
		// The price field starts at 1 so a payment can be tried without typing.
		priceEt.setText("1");
		payBtn = (Button) findViewById(R.id.super_right_btn);
		payBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String price = priceEt.getText().toString();
				// An empty field is rejected here. Below, only negative numbers are rejected, so a
				// price of 0 still reaches pay().
				if (price == null || price.equals("") || price.length() <= 0) {
					showToast("支付金额有误！");
					return;
				}
				int p = Integer.parseInt(price);
				if (p < 0) {
					showToast("支付金额有误！");
					return;
				}
				PayInfo info = new PayInfo();
				info.setPrice(p);
				info.setProductName("元宝");
				info.setServerId("1");
				info.setOrder("20130412191122-002-002");
				// The product count is ten times the price, as a long: a price of 1 gives 10 and a
				// price of 6 gives 60. Every payment sends the same fixed order string and server
				// id "1".
				info.setProductNumber(p * 10L);
				// All three payment outcomes only show a toast; no view state changes.
				SuperPlatform.getInstance().pay(HomeActivity.this, info,
						new SuperPayListener() {

							@Override
							public void onFail(String msg) {
								showToast("支付失败！");
							}

							@Override
							public void onComplete() {
								showToast("支付成功！");
							}

							@Override
							public void onCancel() {
								showToast("支付取消！");
							}
						});
			}
		});

		collectGameCreateRoleDataBtn = (Button) findViewById(R.id.ew_game_main_bg);
		collectGameRoleEntryDataBtn = (Button) findViewById(R.id.ewan_game_container);
		// This create-role report differs from collectInfo() only in the sixth constructor
		// argument, 0 here and 119 there.
		collectGameCreateRoleDataBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CollectInfo info = new CollectInfo(1, "1", "益玩测试服", "12000",
						"superSdkDemo测试", 0, "create role");
				SuperPlatform.getInstance().collectData(HomeActivity.this, info);
			}
		});
		
		collectGameRoleEntryDataBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				collectInfo();
			}
		});

		shareBtn = (Button) findViewById(R.id.super_user_agreement_cb);
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SuperPlatform.getInstance().enterShareBoardView(
						HomeActivity.this, 2, "888888", new SuperShareListener() {

							@Override
							public void onSuccess() {
								showToast("分享成功");
							}

							@Override
							public void onFail(String msg) {
								showToast("分享失败!");
							}

							@Override
							public void onCancel() {
								showToast("取消分享!");
							}
						});
			}
		});

		// The nearby-user button is always disabled with the same greyed "unavailable" styling and
		// never gets a listener.
		nearbyUserBtn = (Button) findViewById(R.id.super_pay_info_bg);
		nearbyUserBtn.setText(nearbyUserBtn.getText().toString() + "(不可用状态)");
		nearbyUserBtn.setTextColor(Color.GRAY);
		nearbyUserBtn.setClickable(false);

		registerYaoUserBtn = (Button) findViewById(R.id.super_title_bar);
		unregisterYaoUserBtn = (Button) findViewById(com.daguz.xyaz.R.id.rootView);
		registerYaoUserBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SuperPlatform.getInstance().registerShareShake(HomeActivity.this, 1,
						"1234567890", new SuperShareListener() {

							@Override
							public void onSuccess() {
								showToast("分享成功");
							}

							@Override
							public void onFail(String msg) {
								showToast("分享失败!");
							}

							@Override
							public void onCancel() {
								showToast("取消分享!");
							}
						});
			}
		});
		// Undoes registerShareShake; it takes no listener, so nothing on screen reports its
		// outcome.
		unregisterYaoUserBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SuperPlatform.getInstance().unregisterShareShake(HomeActivity.this);
			}
		});

		exitBtn = (Button) findViewById(R.id.ewan_supersdk_activity_login_top_logo_layout);
		// The exit button takes the same logout path as the back key.
		exitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressedCancel();
			}
		});
		
		loginBtn2 = (Button) findViewById(R.id.super_download_size_bg);
		// A second login button on the same layout that starts the identical login flow.
		loginBtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				go2Login();
			}
		});
		
	}
	
	/**
	 * Reports role data to the platform. It runs right after a successful login and from the
	 * role-entry button.
	 */
	private void collectInfo() {
		CollectInfo info = new CollectInfo(1, "1", "益玩测试服", "12000",
				"superSdkDemo测试", 119, "create role");
		SuperPlatform.getInstance().collectData(HomeActivity.this, info);
	}

	protected void go2Login() {
		Log.i("TAG", "go2Login============");
		// Login failure and cancel only toast, leaving the login button visible for a retry. A
		// platform request to switch accounts returns the screen to the login-only state.
		SuperPlatform.getInstance().login(HomeActivity.this, new SuperLoginListener() {

			@Override
			public void onSwitchAccountSuccess(SuperLogin login) {
				showToast("切换帐号成功\n先释放旧角色，再重新加载游戏角色！");
				// The true flag selects the "reloading" text in the loading panel.
				showContentViews(true);
			}

			@Override
			public void onLoginSuccess(SuperLogin login) {
				showToast("登入成功\n加载数据角色！");
				showContentViews(false);
				// Role data is reported immediately, before the one-second delay in
				// showContentViews has revealed the content.
				collectInfo();
			}

			@Override
			public void onLoginFail(String msg) {
				showToast("登入失败\n\nmsg = " + msg);
			}
			
			@Override
			public void onLoginCancel() {
				showToast("取消登入");
			}

			@Override
			public void onNoticeGameToSwitchAccount() {
				showToast("游戏弹出登入页面");
				showLoginViews();
			}
		});
	}

	public void onBackPressedCancel() {
		// The platform decides how exit happens. onGameExit finishes and exits directly, while
		// onGamePopExitDialog hands the confirmation to the game's own dialog.
		SuperPlatform.getInstance().logout(HomeActivity.this, new SuperLogoutListener() {
			@Override
			public void onGameExit() {
				HomeActivity.this.finish();
				exit();
			}

			@Override
			public void onGamePopExitDialog() {
				// 唤醒游戏自实现的退出框
				AlertDialog.Builder b = new AlertDialog.Builder(HomeActivity.this)
						.setTitle("CP自带退出框").setCancelable(false)
						.setMessage("您确定要退出游戏吗?");

				// The dialog is not cancellable, so it closes only through these two buttons.
				// Confirm finishes the activity and dismisses before exit(), because exit() may
				// end the process and nothing after it would run. Cancel only dismisses.
				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HomeActivity.this.finish();
						dialog.dismiss();
						exit();
						

					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
			}
		});
	}
	
	private void exit() {
		// Above API level 7 (ECLAIR_MR1) it first brings the launcher to the front as a new task,
		// then ends the process with System.exit(0). On older versions it calls
		// ActivityManager.restartPackage for this package instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1){
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			System.exit(0);
			
		} else {// android2.1
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		}
		
	}
	
	private void logout() {
		onBackPressedCancel();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, not key repeats while the key is held, so logout
		// starts once. Returning true consumes the key, so the default back handling that would
		// finish the activity never runs. Other keys go to super.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			logout();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void hideAllViews() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loginBtn.setVisibility(View.GONE);
				progressBarLayout.setVisibility(View.GONE);
				mainContentLayout.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Login-only state: login button visible, loading panel and content hidden.
	 */
	private void showLoginViews() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loginBtn.setVisibility(View.VISIBLE);
				progressBarLayout.setVisibility(View.GONE);
				mainContentLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Shows the loading panel right away and the content after 1000 ms. The Handler is created
	 * inside the UI-thread Runnable, so it is bound to the main looper and its callback can touch
	 * the views directly. Returning false from the callback lets the Handler's own handleMessage
	 * run as well.
	 */
	private void showContentViews(final boolean isSwitchAccount) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loginBtn.setVisibility(View.GONE);
				progressBarLayout.setVisibility(View.VISIBLE);
				mainContentLayout.setVisibility(View.GONE);
				
				if(isSwitchAccount) {
					dialogTv.setText("模拟重新加载数据角色中，请稍候...");
				} else {
					dialogTv.setText("模拟加载数据角色中，请稍候...");
				}

				Handler handler = new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						loginBtn.setVisibility(View.GONE);
						progressBarLayout.setVisibility(View.GONE);
						mainContentLayout.setVisibility(View.VISIBLE);
						return false;
					}
				});
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This and the other lifecycle overrides below call super first and then forward the same
		// event to SuperPlatform with this activity.
		SuperPlatform.getInstance().onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SuperPlatform.getInstance().onNewIntent(this, intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SuperPlatform.getInstance().onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SuperPlatform.getInstance().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SuperPlatform.getInstance().onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SuperPlatform.getInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SuperPlatform.getInstance().onStop(this);
	}
}
