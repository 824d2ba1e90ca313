/*
 * Lets the user change the account password and sends the request through ApiClient, with replies
 * going to changeHandler. onCreate looks up a saved password under the current username in
 * XYSdkState.userPreferences. A non-empty value hides the old-password row, the divider and the
 * forgot-password link, and sets skipOldPassword. submitChange sends both fields' text, that flag
 * and the saved password. The click listeners and the handler live in separate classes and reach
 * back through the static helpers and package-private fields.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.LayoutHelper;
import com.lorretra.xysdk.view.common.SDKEditView;

public class ChangePassWordActivity extends Activity {
	SDKEditView oldPasswordEdit;
	SDKEditView newPasswordEdit;
	SDKEditView confirmPasswordEdit;
	RelativeLayout oldPasswordLayout;

	String savedPassword;
	String parentSource;
	
	private LinearLayout completeLayout, registerOutLayout;

	Handler changeHandler = new ChangePasswordHandler(this);
	HintDialog hintDialog;
	HintDialog timedHintDialog;

	private LinearLayout changePasswordLayout;
	TextView forgetPasswordText;
	LinearLayout splitLayout;
	boolean skipOldPassword = false;

	final void goBack() {
		DeviceInfoReporter.reportClick(parentSource + "-" + "changepassword", "98", "");
		finish();
	}

	static void showErrorHint(ChangePassWordActivity activity, String message) {
		activity.timedHintDialog = new HintDialog(activity, "XYSDKHintDialog");
		// Each call creates a new dialog and stores it in timedHintDialog, so onDestroy dismisses
		// the latest one; 1500L is passed with a listener bound to this activity.
		activity.timedHintDialog.showDialogTimeout(3, message, 1500L, new ChangePasswordTimeoutListener(activity));
	}

	static void clearSkipOldPassword(ChangePassWordActivity activity) {
		// After this runs, submitChange sends false, so the server request no longer marks the
		// old-password step as skipped.
		activity.skipOldPassword = false;
	}

	static void submitChange(ChangePassWordActivity activity) {
		String oldPassword = activity.oldPasswordEdit.getText().toString();
		String newPassword = activity.newPasswordEdit.getText().toString();
		// The text is sent as typed, so empty fields are passed through as empty strings.
		ApiClient.changePassword(activity.changeHandler, oldPassword, newPassword, activity.skipOldPassword, activity.savedPassword);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		setFinishOnTouchOutside(false); 
		super.onCreate(bundle);

		Intent intent = getIntent();
		parentSource = intent.getStringExtra("parent");
		DeviceInfoReporter.reportDetail("changepassword", parentSource);
		
		hintDialog = new HintDialog(this, "XYSDKHintDialog");

		setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_changepassword_dialog"));
		
		oldPasswordEdit = (SDKEditView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_password_old"));
		newPasswordEdit = (SDKEditView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_password_new"));
		confirmPasswordEdit = (SDKEditView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_password_confirm"));

		completeLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_complete"));
		registerOutLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_user_register_out"));
		splitLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", 
				"xysdk_change_password_split"));

		oldPasswordLayout = (RelativeLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", 
				"xysdk_old_password_layout"));

		changePasswordLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", 
				"xysdk_change_password_layout"));
		forgetPasswordText = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", 
				"xysdk_tv_forget_password"));

		LayoutHelper.setPressEffect(this, completeLayout);

		// The default "" means a user with no stored entry keeps skipOldPassword false and sees
		// the old-password field.
		savedPassword = XYSdkState.userPreferences.getString(XYSdkState.username, "");
		
		// 设置boolean标志位skipOldPassword
		if (!savedPassword.equals("")) {
			// Hiding the row, the divider and the forgot link together keeps the form consistent
			// with the flag set below.
			oldPasswordLayout.setVisibility(View.GONE);
			splitLayout.setVisibility(View.GONE);
			skipOldPassword = true;
			forgetPasswordText.setVisibility(View.GONE);
		}

		// 设置忘记密码按钮setOnClickListener
		forgetPasswordText.setOnClickListener(new ForgetPasswordClickListener(this));
		completeLayout.setOnClickListener(new ChangePasswordSubmitListener(this)); // 设置确认按钮setOnClickListener
		registerOutLayout.setOnClickListener(new ChangePasswordBackClickListener(this)); // 设置返回按钮setOnClickListener
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (hintDialog != null) {
			hintDialog.dismiss();
		}
		// The timed hint exists only after showErrorHint has run, so it is checked for null before
		// it is dismissed.
		if (timedHintDialog != null) {
			timedHintDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with repeat count 0 reports and finishes through goBack and consumes the event;
		// held-key repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
