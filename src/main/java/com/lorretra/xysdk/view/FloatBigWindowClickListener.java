package com.lorretra.xysdk.view;

import android.app.Activity;
import android.view.View;

/**
 * A tap on the floating menu outside its buttons closes the menu and shows the small floating
 * button again.
 */
final class FloatBigWindowClickListener implements View.OnClickListener {
    final FloatWindowView bigWindow;
    private final Activity activity;

    FloatBigWindowClickListener(FloatWindowView floatWindowView, Activity activity) {
        this.bigWindow = floatWindowView;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Same two steps as the back button, so tapping outside and pressing back collapse the
        // menu alike.
        FloatWindowManager.hideHintWindow(this.activity);
        FloatWindowManager.showFloatWindow(this.activity);
    }
}
