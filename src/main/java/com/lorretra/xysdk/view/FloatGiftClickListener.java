/*
 * Gift button of the floating menu: logs the tap, hides the hint window, then opens
 * GameGiftActivity from the floating view's context, tagged with parent "floating".
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class FloatGiftClickListener implements View.OnClickListener {
    final FloatWindowView bigWindow;
    private final Activity activity;

    FloatGiftClickListener(FloatWindowView floatWindowView, Activity activity) {
        this.bigWindow = floatWindowView;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DeviceInfoReporter.reportClick("floating-gamegift", "", "");
        // The hint window is hidden before the new screen starts; the gift dot that
        // FloatWindowView shows from the "giftPoint" preference is not changed here.
        FloatWindowManager.hideHintWindow(this.activity);
        Intent intent = new Intent(this.bigWindow.getContext(), GameGiftActivity.class);
        // Same task flags as the other floating entries.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("parent", "floating");
        this.bigWindow.getContext().startActivity(intent);
    }
}
