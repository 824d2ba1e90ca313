/*
 * Shows the phone-number registration screen and restores any phone number and password saved
 * under the "XYSDK_REGISTER_INFO" preferences into its fields. Click handling goes to listener
 * classes that each receive this activity and reach back into its package-visible fields. The next
 * button is enabled only when the agreement box is checked and smsCodeSent is true.
 * refreshNextButton must be called again after either of those changes. A choice in EnsureDialog
 * comes back through onEnsureResult, which shows or hides the password row and posts message 0 to
 * messageHandler. Leaving by back key clears the saved values and opens LoginDialog, and onDestroy
 * dismisses open dialogs and cancels the resend countdown.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.AbstractCountDownTimer;
import com.lorretra.xysdk.view.common.LayoutHelper;
import com.lorretra.xysdk.view.common.SDKEditView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneRegisterDialog extends Activity implements EnsureDialog.ChoiceListener {

	private LinearLayout outLayout, resendLayout;
	SDKEditView phoneEdit, codeEdit, passwordEdit;
    RelativeLayout passwordLayout;
	private LinearLayout nextButton;
	private TextView resendButton, registerButton;
	private TextView agreementText;
	/**
	 * Accepts 6 to 18 characters, each a letter, digit, underscore, slash or dot. For example
	 * "abc_12" matches, while "abc12" (five characters) and "abc-123" (hyphen) do not.
	 */
	Pattern passwordPattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
	Matcher passwordMatcher;
	String phoneNumber;
	CheckBox autoAgreeBox;
	HintDialog tipDialog;
	private String parentSource;
	/**
	 * Set to false in onCreate and to true only through markSmsCodeSent. It is read by
	 * refreshNextButton as the second condition for enabling the next button.
	 */
	boolean smsCodeSent;
	SharedPreferences registerPrefs;
	/**
	 * Both handlers and the runnable are built with this activity, so they act on its fields.
	 */
	Handler messageHandler = new PhoneRegisterHandler(this);
	Handler resultHandler = new PhoneRegisterResultHandler(this);
	Runnable sendSmsRunnable = new PhoneRegisterSmsCodeRunnable(this);
	HintDialog hintDialog;
	HintDialog successDialog;
	ResendTimer resendTimer;

	/**
	 * Sets the checkbox drawable to match its checked state, then enables the next button only
	 * when the box is checked and smsCodeSent is true. Otherwise it grays the button, makes it
	 * unclickable and removes any touch listener, so nothing reacts to touches on it.
	 */
	final void refreshNextButton() {
		autoAgreeBox.setButtonDrawable(ResourceIds.getResourceId(
				getApplicationContext(), "drawable",
				autoAgreeBox.isChecked() ? "xysdk_checkbox_pressed"
						: "xysdk_checkbox_normal"));
		if (autoAgreeBox.isChecked() && smsCodeSent) {
			nextButton.setBackgroundResource(ResourceIds.getResourceId(
					getApplicationContext(), "drawable",
					"xysdk_shape_green_solid"));
			nextButton.setClickable(true);
			LayoutHelper.setPressEffect(this, nextButton);
		} else {
			nextButton.setBackgroundResource(ResourceIds.getResourceId(
					getApplicationContext(), "drawable",
					"xysdk_shape_green_solid_gray"));
			nextButton.setClickable(false);
			nextButton.setOnTouchListener(null);
		}
	}

	/**
	 * Calls setVisibility only when the value actually differs, so repeated identical choices
	 * cause no extra layout pass.
	 */
	private static void setVisibilityIfChanged(View view, int visibility) {
		if (view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * Passes the activity both as context and as ChoiceListener, so the user's choice returns to
	 * onEnsureResult on the same instance.
	 */
	static void showEnsureDialog(PhoneRegisterDialog dialog) {
		new EnsureDialog(dialog, dialog).show();
	}

	@Override
	public final void onEnsureResult(int which) {
		// A choice of 0 shows the password row and 1 hides it; any other value leaves it as it is.
		// Message 0 is posted to messageHandler in every case.
		if (which == 0) {
			setVisibilityIfChanged(passwordLayout, View.VISIBLE);
		} else if (which == 1) {
		    setVisibilityIfChanged(passwordLayout, View.GONE);
		}
		Message message = messageHandler.obtainMessage();
		message.what = 0;
		messageHandler.sendMessage(message);
	}

	final void returnToLogin() {
		// Writes empty strings rather than removing the keys. onCreate treats an empty value as
		// absent, so the fields start blank next time. The null check covers calls made before
		// onCreate has loaded the preferences.
		if (registerPrefs != null) {
			registerPrefs.edit().putString("phoneNumber", "").apply();
			registerPrefs.edit().putString("password", "").apply();
		}
		// With parent "login" the tag becomes "login-register-phonenumber". A missing parent extra
		// yields "null-register-phonenumber" through string concatenation.
		DeviceInfoReporter.reportClick(parentSource + "-" + "register-phonenumber", "98", "");
		Intent login = new Intent(PhoneRegisterDialog.this, LoginDialog.class);
		// Sets the same "parent" extra this activity reads, using this screen's name as its value.
		login.putExtra("parent", "register-phonenumber");
		startActivity(login);
		finish();
	}

	static void markSmsCodeSent(PhoneRegisterDialog dialog) {
		dialog.smsCodeSent = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the dialog-style activity open when the user touches outside its window.
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		hintDialog = new HintDialog(this, "XYSDKHintDialog");
		setContentView(ResourceIds.getResourceId(getApplicationContext(),
				"layout", "xysdk_phone_register_dialog"));
		Intent parentIntent = getIntent();
		parentSource = parentIntent.getStringExtra("parent");
		DeviceInfoReporter.reportDetail("register-phonenumber", parentSource);
		outLayout = (LinearLayout) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id",
						"xysdk_user_register_out"));
		passwordLayout = (RelativeLayout) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id",
						"xysdk_passworkd_layout"));
		phoneEdit = (SDKEditView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_user_register_phone"));
		nextButton = (LinearLayout) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_user_next"));
		agreementText = (TextView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_agreement"));
		autoAgreeBox = (CheckBox) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_auto_agree"));
		// Resets the flag and renders the disabled next button right away. This must come after
		// autoAgreeBox and nextButton are bound, because refreshNextButton uses both.
		smsCodeSent = false;
		refreshNextButton();
		resendLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_resend_btn_layout"));
		resendButton = (TextView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_resend_btn"));
		codeEdit = (SDKEditView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_user_register_code"));
		passwordEdit = (SDKEditView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_user_register_password"));
		registerButton = (TextView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_user_register"));
		registerPrefs = getSharedPreferences("XYSDK_REGISTER_INFO",
				Context.MODE_PRIVATE);
		String savedPhoneNumber = registerPrefs.getString("phoneNumber", "");
		String savedPassword = registerPrefs.getString("password", "");
		// An empty or missing saved value leaves the field untouched.
		if (!TextUtils.isEmpty(savedPhoneNumber)) {
			phoneEdit.setText(savedPhoneNumber);
		}
		if (!TextUtils.isEmpty(savedPassword)) {
			passwordEdit.setText(savedPassword);
		}
		registerButton.setOnClickListener(new PhoneRegisterToUserRegisterListener(this));
		
		nextButton.setOnClickListener(new PhoneRegisterSubmitListener(this));
		resendButton.setOnClickListener(new PhoneRegisterSendSmsClickListener(this));
		autoAgreeBox.setOnClickListener(new AutoAgreeClickListener(this));
		outLayout.setOnClickListener(new OutLayoutClickListener(this));
		agreementText.setOnClickListener(new AgreementClickListener(
				this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (hintDialog != null) {
			hintDialog.dismiss();
		}
		if (tipDialog != null) {
			tipDialog.dismiss();
		}
		if (successDialog != null) {
			successDialog.dismiss();
		}
		// resendTimer stays null until a countdown is started, so the null check is needed.
		if (resendTimer != null) {
			resendTimer.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held back key runs returnToLogin only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			returnToLogin();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Counts down 60000 ms in 1000 ms ticks. While counting, the resend button is grayed and
	 * unclickable and shows the seconds left. onFinish restores its look and makes it clickable
	 * again.
	 */
	final class ResendTimer extends AbstractCountDownTimer {
		public ResendTimer() {
			super(60000L, 1000L);
		}

		@Override
		public final void onFinish() {
			resendLayout.setBackgroundResource(ResourceIds.getResourceId(
					getApplicationContext(), "drawable",
					"xysdk_shape_green"));
			resendButton.setTextColor(Color.parseColor("#0DC5A0"));
			resendButton.setText("重新发送");
			resendButton.setClickable(true);
		}

		@Override
		public final void onTick(long millisUntilFinished) {
			resendButton.setClickable(false);
			resendLayout.setBackgroundResource(ResourceIds.getResourceId(
					getApplicationContext(), "drawable",
					"xysdk_shape_edittext_background"));
			resendButton.setTextColor(Color.parseColor("#A0A0A0"));
			// Integer division truncates the remaining time: 42500 ms shows 42.
			resendButton.setText("已发送(" + (millisUntilFinished / 1000) + "s)");
		}
	}
}
