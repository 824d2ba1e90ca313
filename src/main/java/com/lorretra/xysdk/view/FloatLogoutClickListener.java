/*
 * Logout button of the floating menu: logs the tap, removes the floating window, then logs the
 * account out with the "SDK_LOGOUT_ACCOUNT" argument.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.view.View;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class FloatLogoutClickListener implements View.OnClickListener {
    final FloatWindowView bigWindow;
    private final Activity activity;

    FloatLogoutClickListener(FloatWindowView floatWindowView, Activity activity) {
        this.bigWindow = floatWindowView;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DeviceInfoReporter.reportClick("floating-logout", "", "");
        // Both calls receive the activity the menu was built with, not the view's context.
        XYSDK.cancelFloatWindow(this.activity);
        XYSDK.logoutAccount(this.activity, "SDK_LOGOUT_ACCOUNT");
    }
}
