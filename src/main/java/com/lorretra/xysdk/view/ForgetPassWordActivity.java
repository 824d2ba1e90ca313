/*
 * Lets a user reset a forgotten password with a phone number, a verification code and a new
 * password, then return to the screen that opened it. onCreate binds the layout and attaches
 * listeners to the resend and next buttons. The static helpers send the account-check, code and
 * reset requests through ApiClient: sendCodeHandler receives the first two and
 * resetPasswordHandler the last. ResendCountDown locks the resend button for a minute, and the
 * parent extra chooses where goBack returns.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.AbstractCountDownTimer;
import com.lorretra.xysdk.view.common.LayoutHelper;
import com.lorretra.xysdk.view.common.SDKEditView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPassWordActivity
        extends Activity
{
  /**
   * Account passed to every request. onCreate never sets it, so it must be assigned before any
   * static helper runs.
   */
  String account;
  SDKEditView codeEdit;
  HintDialog errorDialog;
  HintDialog successDialog;
  HintDialog loadingDialog;
  Matcher passwordMatcher;
  SDKEditView phoneEdit;
  String parent;
  SDKEditView passwordEdit;
  /**
   * Accepts 6 to 18 characters of letters, digits, underscore, slash or dot. "abc_12" passes,
   * "abc12" is too short, and "abc-123" fails on the hyphen.
   */
  Pattern passwordPattern=Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
  private LinearLayout nextButton;
  private LinearLayout registerOutButton;
  private LinearLayout resendLayout;
  private TextView resendButton;
  Handler sendCodeHandler = new ForgetPasswordHandler(this);
  Handler resetPasswordHandler = new ModifyPasswordHandler(this);


  /**
   * A parent containing "changepassword" returns to the change-password screen; a null or any
   * other parent goes to the login dialog. The next screen receives "forgetpassword" as its
   * parent.
   */
  final void goBack()
  {
    Intent intent;
    if ((parent != null) && (parent.contains("changepassword"))) {
      intent = new Intent(this, ChangePassWordActivity.class);
    } else {
      intent = new Intent(this, LoginDialog.class);
    }
    intent.putExtra("parent", "forgetpassword");
    DeviceInfoReporter.reportClick(this.parent + "-forgetpassword", "98", "");
    startActivity(intent);
    finish();
  }

  static void requestVerifyCode(ForgetPassWordActivity activity)
  {
    ApiClient.sendVerifyCode(activity.sendCodeHandler, activity.account, "2");
  }

  static void checkAccount(ForgetPassWordActivity activity)
  {
    ApiClient.checkAccount(activity.sendCodeHandler, "check_account", activity.account);
  }

  /**
   * Reads the new password and the code from the edit fields at call time, so both must hold their
   * final text when this runs.
   */
  static void resetPassword(ForgetPassWordActivity activity)
  {
    ApiClient.resetPassword(activity.resetPasswordHandler, activity.passwordEdit.getText().toString(), activity.account,
            activity.codeEdit.getText().toString());
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Set before super.onCreate so a tap outside the window does not finish the activity.
    setFinishOnTouchOutside(false);
    super.onCreate(savedInstanceState);

    this.loadingDialog = new HintDialog(this, "XYSDKHintDialog");

    this.parent = getIntent().getStringExtra("parent");
    DeviceInfoReporter.reportDetail("forgetpassword", this.parent);

    setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_forget_dialog"));
    this.nextButton = ((LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_user_next")));
    this.registerOutButton = ((LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_user_register_out")));
    this.phoneEdit = ((SDKEditView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_user_register_phone")));
    this.resendLayout = ((LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_resend_btn_layout")));
    this.codeEdit = ((SDKEditView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_user_register_code")));
    this.passwordEdit = ((SDKEditView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_user_register_password")));
    this.resendButton = ((TextView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_resend_btn")));
    this.resendButton.setOnClickListener(new PhoneClickListener(this));

    LayoutHelper.setPressEffect(this, this.nextButton);

    this.nextButton.setOnClickListener(new ForgetPasswordSubmitListener(this));
    this.registerOutButton.setOnClickListener(new RegisterOutClickListener(this));
  }
  
  @Override
  protected void onDestroy()
  {
    // Dismissing here keeps shown dialogs from outliving the activity's window. Only loadingDialog
    // is created in onCreate, so the other two may still be null.
    super.onDestroy();
    if (this.loadingDialog != null) {
      this.loadingDialog.dismiss();
    }
    if (this.errorDialog != null) {
      this.errorDialog.dismiss();
    }
    if (this.successDialog != null) {
      this.successDialog.dismiss();
    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
    {
      goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  /**
   * Runs 60000 ms with 1000 ms ticks. While it runs the resend button is grey and unclickable;
   * when it ends the button returns to green and clickable.
   */
  final class ResendCountDown
    extends AbstractCountDownTimer
  {
    public ResendCountDown()
    {
      super(60000L, 1000L);
    }
    
    @Override
    public final void onFinish()
    {
      ForgetPassWordActivity.this.resendLayout.setBackgroundResource(ResourceIds.getResourceId(ForgetPassWordActivity.this.getApplicationContext(), "drawable", "xysdk_shape_green"));
      ForgetPassWordActivity.this.resendButton.setTextColor(Color.parseColor("#0DC5A0"));
      ForgetPassWordActivity.this.resendButton.setText("重新发送");
      ForgetPassWordActivity.this.resendButton.setClickable(true);
    }
    
    @Override
    public final void onTick(long millisUntilFinished)
    {
      ForgetPassWordActivity.this.resendButton.setClickable(false);
      ForgetPassWordActivity.this.resendLayout.setBackgroundResource(ResourceIds.getResourceId(ForgetPassWordActivity.this.getApplicationContext(), "drawable", "xysdk_shape_edittext_background"));
      ForgetPassWordActivity.this.resendButton.setTextColor(Color.parseColor("#A0A0A0"));
      // Integer division floors the remaining time, so 42750 ms shows as 42s.
      ForgetPassWordActivity.this.resendButton.setText("已发送(" + millisUntilFinished / 1000L + "s)");
    }
  }
}
