/*
 * Builds long-duration toasts near the bottom of the screen from a horizontal row of views on a
 * translucent dark background. It shows either a plain message or a reward line with an icon and
 * amount for each positive reward. Both methods recompute the shared static icon size from the
 * display density before building. showRewardToast also reads the three public icon resource
 * fields, which callers set beforehand.
 */
package com.lorretra.xysdk.view.common;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastHelper {

    public static void showToast(Activity activity, String message) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // Icon side is densityDpi / 9.6, truncated, so 480 dpi gives 50 px and 160 dpi gives 16
        // px.
        iconWidth = (int) (dm.densityDpi / 9.6);
        iconHeight = (int) (dm.densityDpi / 9.6);

        Toast toast = new Toast(activity);
        toast.setDuration(Toast.LENGTH_LONG);
        // The toast sits 100 pixels up from the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        LinearLayout ll0 = new LinearLayout(activity);
        ll0.setOrientation(LinearLayout.HORIZONTAL);
        ll0.setGravity(Gravity.CENTER_VERTICAL);

        TextView tv1 = new TextView(activity);
        tv1.setText(message);
        tv1.setPadding(25, 10, 0, 10);
        tv1.setTextColor(Color.WHITE);
        ll0.addView(tv1);

        // An empty trailing TextView supplies 25 px of right padding to match the message's left
        // padding.
        TextView tv2 = new TextView(activity);
        tv2.setPadding(0, 10, 25, 10);
        ll0.addView(tv2);
        ll0.setBackgroundColor(Color.parseColor("#354541"));
        // Alpha 200 of 255 makes the background about 78% opaque.
        ll0.getBackground().setAlpha(200);
        toast.setView(ll0);
        toast.show();
    }

    private static int iconWidth;
    private static int iconHeight;

    /**
     * Drawable ids for the reward icons stay 0 until a caller assigns them, and each is applied
     * with setBackgroundResource.
     */
    public static int pointsIconRes;
    public static int experienceIconRes;
    public static int couponIconRes;

    public static void showRewardToast(Activity activity, String type,
                                       int score, int experience, int coupon) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        iconWidth = (int) (dm.densityDpi / 9.6);
        iconHeight = (int) (dm.densityDpi / 9.6);

        // Nothing is shown when no amount is positive, although the icon size above is still
        // updated. With score 10, experience 0 and coupon 0, the row is the label, the points
        // icon, the score text and the closing padding view.
        if (score <= 0 && experience <= 0 && coupon <= 0) {
            return;
        }
        Toast toast = new Toast(activity);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        LinearLayout ll0 = new LinearLayout(activity);
        ll0.setOrientation(LinearLayout.HORIZONTAL);
        ll0.setGravity(Gravity.CENTER_VERTICAL);

        TextView tv1 = new TextView(activity);
        // The label is the caller's type, a full-width colon and fixed text.
        tv1.setText(type + "：获得 ");
        tv1.setPadding(25, 10, 0, 10);
        tv1.setTextColor(Color.WHITE);
        ll0.addView(tv1);

        if (score > 0) {
            ImageView img3 = new ImageView(activity);
            img3.setBackgroundResource(pointsIconRes);
            img3.setPadding(0, 10, 0, 10);
            // Each icon is forced to the square density-based size regardless of the drawable's
            // own size.
            img3.setLayoutParams(new ViewGroup.LayoutParams(iconWidth,
                    iconHeight));
            ll0.addView(img3);
            TextView tv4 = new TextView(activity);
            tv4.setText(score + "积分 ");
            tv4.setPadding(0, 10, 0, 10);
            tv4.setTextColor(Color.WHITE);
            ll0.addView(tv4);
        }
        if (experience > 0) {
            ImageView img3 = new ImageView(activity);
            img3.setBackgroundResource(experienceIconRes);
            img3.setPadding(0, 10, 0, 10);
            img3.setLayoutParams(new ViewGroup.LayoutParams(iconWidth,
                    iconHeight));
            ll0.addView(img3);
            TextView tv4 = new TextView(activity);
            tv4.setText(experience + "经验 ");
            tv4.setPadding(0, 10, 0, 10);
            tv4.setTextColor(Color.WHITE);
            ll0.addView(tv4);
        }
        if (coupon > 0) {
            ImageView img5 = new ImageView(activity);
            img5.setBackgroundResource(couponIconRes);
            img5.setPadding(0, 10, 0, 10);
            img5.setLayoutParams(new ViewGroup.LayoutParams(iconWidth,
                    iconHeight));
            ll0.addView(img5);
            TextView tv6 = new TextView(activity);
            tv6.setText(coupon + "张优惠券 ");
            tv6.setPadding(0, 10, 0, 10);
            tv6.setTextColor(Color.WHITE);
            ll0.addView(tv6);
        }
        TextView tv7 = new TextView(activity);
        tv7.setPadding(0, 10, 25, 10);
        ll0.addView(tv7);
        ll0.setBackgroundColor(Color.parseColor("#354541"));
        ll0.getBackground().setAlpha(200);
        toast.setView(ll0);
        toast.show();
    }
}
