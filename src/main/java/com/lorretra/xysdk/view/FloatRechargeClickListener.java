/*
 * Recharge button of the floating menu: it picks the target screen, logs the tap, hides the hint
 * window and starts the screen with the shared launch extras.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.GlobalState;

/**
 * Routes recharge through the ID screen when ID verification is needed, otherwise straight to
 * recharge.
 */
final class FloatRechargeClickListener implements View.OnClickListener {
    final FloatWindowView bigWindow;
    private final Activity activity;

    FloatRechargeClickListener(FloatWindowView floatWindowView, Activity activity) {
        this.bigWindow = floatWindowView;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        // Cleared on every tap before either screen starts, so the screen opened from here sees
        // vipRecharge as false.
        GlobalState.vipRecharge = false;
        if (XYSdkState.needsIdVerification()) {
            intent = new Intent(this.bigWindow.getContext(), IDActivity.class);
            // Only the ID screen gets the "type" extra.
            intent.putExtra("type", 2);
        } else {
            intent = new Intent(this.bigWindow.getContext(), RechargeActivity.class);
        }
        DeviceInfoReporter.reportClick("floating-charge", "", "");
        FloatWindowManager.hideHintWindow(this.activity);
        // Both intents get the same flags and the "parent" and "Category" extras, so the ID screen
        // also receives Category "recharge".
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("parent", "floating");
        intent.putExtra("Category", "recharge");
        this.bigWindow.getContext().startActivity(intent);
    }
}
