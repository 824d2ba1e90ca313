/*
 * Reports the click, opens UserRegisterDialog tagged with "register-phonenumber" as its parent,
 * and finishes this dialog so the new screen replaces it rather than stacking on it.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class PhoneRegisterToUserRegisterListener implements View.OnClickListener {
    final PhoneRegisterDialog dialog;

    PhoneRegisterToUserRegisterListener(PhoneRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        DeviceInfoReporter.reportClick("register-phonenumber", "9", "");
        Intent intent = new Intent(this.dialog, UserRegisterDialog.class);
        intent.putExtra("parent", "register-phonenumber");
        this.dialog.startActivity(intent);
        this.dialog.finish();
    }
}
