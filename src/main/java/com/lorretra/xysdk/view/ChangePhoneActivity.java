/*
 * Runs the dialog-style screen for moving the account to a new phone number. It shows the current
 * number with its middle digits masked and hands this activity to a listener object for each of
 * four buttons: cancel, confirm, old-phone code and new-phone code. SMS code requests go out
 * through requestSmsCode, and their results come back on smsHandler. The rebind request goes out
 * through submitRebind, and its result comes back on submitHandler. CodeCountdownTimer locks one
 * of the two code buttons for a minute and then restores it, and the back key reports a click
 * before closing.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.LayoutHelper;
import com.lorretra.xysdk.view.common.SDKEditView;

public class ChangePhoneActivity extends Activity{
	
	private LinearLayout cancelLayout;//取消按钮
	private LinearLayout ensureLayout;//确认换绑
	private TextView oldPhoneText;//已绑定手机号
	SDKEditView oldPhoneCodeEdit;//原手机号验证码
	private LinearLayout oldCodeLayout;//获取验证码按钮
	private TextView oldCodeText;//获取验证码文本
	SDKEditView newPhoneEdit;//新手机号
	SDKEditView newPhoneCodeEdit;//新手机号验证码
	private LinearLayout newCodeLayout;//新手机号获取验证码
	private TextView newCodeText;//新手机号获取验证码文本
	/**
	 * These are package-private, so other classes in this package can set them before
	 * requestSmsCode reads them.
	 */
	String pendingPhone = "";
	String pendingSmsType = "";
	String parentName;//上个活动名
	HintDialog hintDialog;
	HintDialog errorDialog;
	HintDialog progressDialog;

	/**
	 * Each handler gets this activity at construction, so results from ApiClient can reach the
	 * fields and views here.
	 */
	Handler smsHandler = new ChangePhoneSmsHandler(this);
	Handler submitHandler = new RebindPhoneResultHandler(this);
	
	/**
	 * The event name is built from parentName. If the "parent" extra was absent, parentName is
	 * null and Java concatenation gives "null-rebindingphone".
	 */
	final void reportAndFinish() {
		DeviceInfoReporter.reportClick(parentName + "-rebindingphone", "98", "");
		finish();
	}

	// 提交新手机号、新手机验证码和原手机验证码
	static void submitRebind(ChangePhoneActivity activity) {
		// The arguments are ordered new code, new phone, old code, then saved password. Each field
		// is trimmed, so " 123456 " is sent as "123456".
		ApiClient.rebindPhone(activity.submitHandler, activity.newPhoneCodeEdit.getText().toString().trim(),
				activity.newPhoneEdit.getText().toString().trim(), activity.oldPhoneCodeEdit.getText().toString().trim(),
				XYSdkState.getSavedPassword());
	}

	// 请求发送短信验证码
	static void requestSmsCode(ChangePhoneActivity activity) {
		// pendingPhone and pendingSmsType start empty. The caller must fill them before this runs, or
		// an empty phone is sent.
		ApiClient.sendSmsCode(activity.smsHandler, activity.pendingPhone, activity.pendingSmsType);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This is set before super.onCreate, so a tap outside the dialog window does not close it.
		this.setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		// getStringExtra returns null when the intent carries no "parent" extra.
		parentName = getIntent().getStringExtra("parent");
		DeviceInfoReporter.reportDetail("rebindingphone", parentName);//上报(此时的parent是从上个活动传过来的)
		setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_change_phone_dialog"));
		
		hintDialog = new HintDialog(this, "XYSDKHintDialog");
		cancelLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_cancel"));//取消按钮
		ensureLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_ensure"));//确认换绑
		LayoutHelper.setPressEffect(this, ensureLayout);
		oldPhoneText = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_old_phone"));
		oldPhoneCodeEdit = (SDKEditView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_old_phone_code"));
		oldCodeLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_old_code_layout"));
		oldCodeText = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_old_code"));
		newPhoneEdit = (SDKEditView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_new_phone"));
		newPhoneCodeEdit = (SDKEditView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_new_phone_code"));
		newCodeLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_new_code_layout"));
		newCodeText = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_new_code"));
		
		// Keeps the first 3 and everything from index 7 on, putting four asterisks over indexes 3
		// to 6. An 11-character value such as "13812345678" becomes "138****5678".
		// phoneNumber must be at least 7 characters long, or substring throws.
		String maskedPhone = XYSdkState.phoneNumber.substring(0, 3) + "****" + XYSdkState.phoneNumber.substring(7, XYSdkState.phoneNumber.length()); // 提取手机号码
		oldPhoneText.setText("已绑定手机号： " + maskedPhone);
		
		//取消按钮
		cancelLayout.setOnClickListener(new CancelClickListener(this));
		//确认换绑
		ensureLayout.setOnClickListener(new RebindPhoneClickListener(this));
		//原手机号获取验证码
		oldCodeLayout.setOnClickListener(new OldCodeClickListener(this));
		//新手机号获取验证码
		newCodeLayout.setOnClickListener(new NewPhoneClickListener(this));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null checks cover any dialog that was never created. Dismissing the rest keeps their
		// windows from outliving the activity.
		if(null != hintDialog){
			hintDialog.dismiss();
		}
		if(null != errorDialog){
			errorDialog.dismiss();
		}
		if(null != progressDialog){
			progressDialog.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key is handled. Returning true consumes it, so the
		// default back behavior does not also finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			reportAndFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Counts down 60 seconds in one-second ticks. A stage of 1 drives the old-phone button, and
	 * any other value drives the new-phone button.
	 */
	final class CodeCountdownTimer extends CountDownTimer {//发送验证码按钮的倒计时器
		private int stage;//区分设置手机和设置绑定手机界面的计时器

		/**
		 * 参数表
		 * stage    区分设置手机和设置绑定手机界面的计时器
		 * 
		 */
		public CodeCountdownTimer(int stage) {
			super(60000L, 1000L);//1分钟，间隔为1000ms(1s)
			this.stage = stage;
		}
		
		@Override
		public final void onFinish() {//结束
			if(1 == stage){//1代表修改绑定手机时候获取验证码
				oldCodeText.setText("获取验证码");
				oldCodeLayout.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_green"));
				oldCodeText.setTextColor(Color.parseColor("#0DC5A0"));
				oldCodeLayout.setClickable(true);
			}else{//绑定手机的修改按钮
				newCodeText.setText("获取验证码");
				newCodeLayout.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_green"));
				newCodeText.setTextColor(Color.parseColor("#0DC5A0"));
				newCodeLayout.setClickable(true);
			}
		}
		
		@Override
		public final void onTick(long millisUntilFinished) {//倒计时
			if(1 == stage){//1代表修改绑定手机时候获取验证码
				oldCodeLayout.setClickable(false);
				oldCodeLayout.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_edittext_background"));
				oldCodeText.setTextColor(Color.parseColor("#A0A0A0"));
				// The remaining milliseconds are integer-divided by 1000, so 59400 ms shows as
				// "已发送(59s)".
				oldCodeText.setText("已发送(" + (millisUntilFinished / 1000) + "s)");
			}else{//绑定手机的修改按钮
				newCodeLayout.setClickable(false);
				newCodeLayout.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_edittext_background"));
				newCodeText.setTextColor(Color.parseColor("#A0A0A0"));
				newCodeText.setText("已发送(" + (millisUntilFinished / 1000) + "s)");
			}
		}
	}
	
	Runnable sendCodeTask = new SendPhoneCodeTask(this);

}
