/*
 * Account button of the floating menu: logs the tap, hides the hint window, and starts
 * AccountCenterActivity from the floating view's context.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class FloatAccountClickListener implements View.OnClickListener {
    final FloatWindowView bigWindow;
    private final Activity activity;

    FloatAccountClickListener(FloatWindowView floatWindowView, Activity activity) {
        this.bigWindow = floatWindowView;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DeviceInfoReporter.reportClick("floating-account", "", "");
        FloatWindowManager.hideHintWindow(this.activity);
        Intent intent = new Intent(this.bigWindow.getContext(), AccountCenterActivity.class);
        // These flags start the screen as a new task left out of the recents list; "parent" marks
        // the launch as coming from the floating menu.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("parent", "floating");
        this.bigWindow.getContext().startActivity(intent);
    }
}
