package com.lorretra.xysdk.view.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * View helpers the screens share: fixed pixel sizes for views, and the pressed look of the green
 * buttons. The press effects only add a touch listener; callers set the normal background and the
 * click listener themselves, and clear the touch listener when they disable the button.
 */
public final class LayoutHelper {

    /**
     * Sets the view's layout width and height in pixels. The view must already have layout
     * parameters, as views inflated inside a parent do.
     */
    public static void setSize(View view, int width, int height) {
        // Null for a view with no parameters, so the next line would throw; setLayoutParams also
        // asks for a new layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Solid green button: pressed shape while touched, solid shape after release.
     */
    public static void setPressEffect(Context context, View button) {
        // Replaces any touch listener the button already had.
        button.setOnTouchListener(new ViewBackgroundTouchListener(button, context));
    }

    /**
     * Outlined green button with a label: background and label colour change together while
     * touched.
     */
    public static void setPressEffectWithText(Context context, View button, TextView text) {
        // Replaces any earlier touch listener, including one set by setPressEffect.
        button.setOnTouchListener(new ButtonStyleTouchListener(button, context, text));
    }

    /**
     * Toast for the extra points and experience given for signing in several days in a row.
     */
    public static void showContinuousReward(Activity activity, int points, int experience) {
        ToastHelper.showRewardToast(activity, "连续签到", points, experience, 0);
    }
}
