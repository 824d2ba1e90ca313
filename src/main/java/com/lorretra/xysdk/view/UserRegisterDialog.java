/*
 * Shows the username registration form as a dialog-style activity. It restores a saved draft of
 * the username, password and confirmation from private preferences, and styles the next button by
 * the agreement checkbox state. Clicks on next, exit, the agreement text and the checkbox go to
 * listener objects that receive this activity. The back key and navigateToPhoneRegister clear the
 * stored draft, report the click and hand off to PhoneRegisterDialog with this screen named as its
 * parent, then finish.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.LayoutHelper;
import com.lorretra.xysdk.view.common.SDKEditView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户名注册界面
 */
public class UserRegisterDialog extends Activity {
    SDKEditView usernameEdit;     // 输入用户名、密码、确认密码
    SDKEditView passwordEdit;
    SDKEditView ensurePasswordEdit;
    CheckBox agreeCheckBox;                 // 勾选用户协议
    LinearLayout nextButton;                 // 下一步、退出
    private LinearLayout exitLayout;
    private TextView agreementText;

    /**
     * Dismissed in onDestroy when set; of the three, only hintDialog is created in this class.
     */
    HintDialog hintDialog;
    HintDialog nameHintDialog;
    HintDialog noticeHintDialog;

    /**
     * Value of the "parent" extra, used as the prefix of the reported click event name.
     */
    private String parentName;

    /**
     * Opened in onCreate; navigateToPhoneRegister checks for null because the field is unset
     * before then.
     */
    SharedPreferences preferences;  // 偏好设置

    Pattern passwordPattern;            // 正则表达式对象
    Pattern usernamePattern;
    Pattern firstLetterPattern;
    Matcher passwordMatcher;
    Matcher usernameMatcher;
    Matcher firstLetterMatcher;
    Handler handler = new RegisterResultHandler(this);

    /**
     * 跳转到手机注册界面
     */
    final void navigateToPhoneRegister() {
        // Writing empty strings clears the draft, and onCreate skips empty values, so the next
        // opening of this screen starts with blank fields.
        if (preferences != null) {
            preferences.edit().putString("userName", "").apply();
            preferences.edit().putString("password", "").apply();
            preferences.edit().putString("ensurePassword", "").apply();
        }
        DeviceInfoReporter.reportClick(parentName + "-register-username", "98", "");
        // The new screen gets "register-username" as its parent, and this activity finishes so it
        // does not remain under it in the back stack.
        Intent intent = new Intent(UserRegisterDialog.this, PhoneRegisterDialog.class);
        intent.putExtra("parent", "register-username");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hintDialog = new HintDialog(this,"XYSDKHintDialog");
        // Keeps the dialog-styled window open when the user taps outside it.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        // May be null when the starter passes no extra; string concatenation then reports it as
        // "null".
        parentName = getIntent().getStringExtra("parent");
        DeviceInfoReporter.reportDetail("register-username", parentName);

        setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_user_register_dialog"));
        usernameEdit = (SDKEditView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_user_register_username"));
        passwordEdit = (SDKEditView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_user_register_userpassword"));
        ensurePasswordEdit = (SDKEditView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_user_register_userpassword_sure"));
        exitLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_user_register_out"));
        nextButton = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_user_next"));
        agreementText = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_agreement"));
        agreeCheckBox = (CheckBox) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_auto_agree"));
        agreeCheckBox.setOnClickListener(new AgreementCheckListener(this));

        // The button state is decided once, from the checkbox state at creation; later taps on the
        // checkbox go to AgreementCheckListener.
        if (agreeCheckBox.isChecked()) {
            // 设置checkbox样式
            agreeCheckBox.setButtonDrawable(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_checkbox_pressed"));
            nextButton.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
            // 设置按钮可以被点击
            nextButton.setClickable(true);
            LayoutHelper.setPressEffect(this, nextButton);
        } else {
            // 设置checkbox样式
            agreeCheckBox.setButtonDrawable(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_checkbox_normal"));
            nextButton.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
            // 设置按钮不可点击
            nextButton.setClickable(false);
            // Removes any touch listener so the disabled button has no press handling attached.
            nextButton.setOnTouchListener(null);
        }

        // The draft is read back here; an empty or missing key leaves that field as the layout
        // defines it.
        preferences = getSharedPreferences("XYSDK_USER_REGISTER_INFO", MODE_PRIVATE);
        String userName = preferences.getString("userName", "");
        String password = preferences.getString("password", "");
        String ensurePassword = preferences.getString("ensurePassword", "");

        if (!TextUtils.isEmpty(userName))
            usernameEdit.setText(userName);
        if (!TextUtils.isEmpty(password))
            passwordEdit.setText(password);
        if (!TextUtils.isEmpty(ensurePassword))
            ensurePasswordEdit.setText(ensurePassword);

        nextButton.setOnClickListener(new UserRegisterSubmitListener(this));
        exitLayout.setOnClickListener(new UserRegisterExitClickListener(this));
        agreementText.setOnClickListener(new AgreementClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each dialog that exists is dismissed so no dialog window outlives the activity.
        if (hintDialog != null)
            hintDialog.dismiss();
        if (nameHintDialog != null)
            nameHintDialog.dismiss();
        if (noticeHintDialog != null)
            noticeHintDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts, so a held key does not fire again; back leads to phone
        // registration instead of simply closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            navigateToPhoneRegister();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
