/*
 * Handles the forgot-password action. Without a bound phone number, it shows a toast and opens
 * BindPhoneActivity with action "Account"; otherwise it opens ForgetPassWordActivity. Both screens
 * get parentSource plus "-changepassword" as "parent", and the change-password screen then goes
 * back.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lorretra.xysdk.core.XYSdkState;

final class ForgetPasswordClickListener implements View.OnClickListener {
    final ChangePassWordActivity activity;

    ForgetPasswordClickListener(ChangePassWordActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent;
        StringBuilder stringBuilder;
        // Null and empty phone numbers are both treated as unbound.
        if (XYSdkState.phoneNumber == null || XYSdkState.phoneNumber.equals("")) {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.activity, "请先绑定时手机号哟~", 0).show();
            intent = new Intent(this.activity, BindPhoneActivity.class);
            intent.putExtra("action", "Account");
            stringBuilder = new StringBuilder(String.valueOf(this.activity.parentSource));
        } else {
            intent = new Intent(this.activity, ForgetPassWordActivity.class);
            stringBuilder = new StringBuilder(String.valueOf(this.activity.parentSource));
        }
        intent.putExtra("parent", stringBuilder.append("-changepassword").toString());
        this.activity.startActivity(intent);
        this.activity.goBack();
    }
}
