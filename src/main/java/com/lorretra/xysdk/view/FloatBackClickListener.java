package com.lorretra.xysdk.view;

import android.app.Activity;
import android.view.View;

/**
 * Back button of the floating menu: closes the menu and shows the small floating button again.
 */
final class FloatBackClickListener implements View.OnClickListener {
    /**
     * bigWindow is stored, but the click acts only through the activity.
     */
    final FloatWindowView bigWindow;
    private final Activity activity;

    FloatBackClickListener(FloatWindowView floatWindowView, Activity activity) {
        this.bigWindow = floatWindowView;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The menu is hidden before the small button comes back; together the two steps restore
        // the collapsed state.
        FloatWindowManager.hideHintWindow(this.activity);
        FloatWindowManager.showFloatWindow(this.activity);
    }
}
