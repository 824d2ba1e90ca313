/*
 * Handles the recharge button in the account center. It reports the click, resets the global
 * recharge state with VIP recharge off, and opens either IDActivity or RechargeActivity with the
 * same parent and Category extras. The account center is not finished, so it stays on the back
 * stack.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.GlobalState;

/**
 * 充值按钮点击监听器
 */
final class RechargeClickListener implements View.OnClickListener {
    final AccountCenterActivity activity;

    RechargeClickListener(AccountCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DeviceInfoReporter.reportClick("charge", "", "");

        GlobalState.reset();
        GlobalState.vipRecharge = false;

        Intent intent;
        // While ID verification is still required, the user is sent to IDActivity with type 2
        // instead of straight to recharge.
        if (XYSdkState.needsIdVerification()) {
            intent = new Intent(activity, IDActivity.class);
            intent.putExtra("type", 2);
        } else {
            intent = new Intent(activity, RechargeActivity.class);
        }

        intent.putExtra("parent", "account");
        intent.putExtra("Category", "recharge");
        activity.startActivity(intent);
    }
}
