/*
 * Handles the floating menu's download button; the branch is chosen by the same device-property
 * test that FloatWindowView uses to pick the button's icon.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.view.common.ToastHelper;

/**
 * With device property "123" it installs or reports the market app, otherwise it opens the QR download
 * screen.
 */
final class FloatDownloadClickListener implements View.OnClickListener {
    final FloatWindowView bigWindow;
    private final Activity activity;

    FloatDownloadClickListener(FloatWindowView floatWindowView, Activity activity) {
        this.bigWindow = floatWindowView;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (XYSdkState.deviceProperty.equals("123")) {
            // When the market package is installed, a toast says so and the float window is shown
            // again; the early return skips the trailing hideHintWindow, already called here.
            if (XYSdkState.isPackageInstalled(this.activity, "com.lorretra.xymarket")) {
                ToastHelper.showToast(this.activity, "逍遥市场已安装");
                FloatWindowManager.hideHintWindow(this.activity);
                FloatWindowManager.showFloatWindow(this.activity);
                return;
            } else {
                // Without the market package a download confirmation dialog opens, and the hint
                // window is hidden at the end.
                new DownloadEnsureDialog(this.activity).show();
            }
        } else {
            // Only this QR branch logs a click.
            DeviceInfoReporter.reportClick("floating-download", "", "");
            Intent intent = new Intent(this.bigWindow.getContext(), QRDownActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("parent", "floating");
            this.bigWindow.getContext().startActivity(intent);
        }
        FloatWindowManager.hideHintWindow(this.activity);
    }
}
