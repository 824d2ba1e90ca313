/*
 * Builds the expanded floating menu. The constructor inflates the left or right layout into this
 * view and records the menu's layout size in static fields. It sets the recharge, account and gift
 * dots from preferences and SDK state, shows or hides the recharge row, and picks the download
 * icon. Each button then gets its own listener holding this view and the activity, and each
 * construction overwrites the static size fields.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.PreferenceHelper;
import com.lorretra.xysdk.tools.ResourceIds;

public class FloatWindowView extends LinearLayout {
    /**
     * Width and height are the menu layout's layout parameters, so they can be the negative
     * MATCH_PARENT or WRAP_CONTENT constants instead of pixels if the layout declares those.
     */
    public static int bigWindowHeight;

    public static int bigWindowWidth;
    /**
     * Filled with the default display's metrics in the constructor.
     */
    DisplayMetrics dm = new DisplayMetrics();

    public FloatWindowView(Activity activity, String direction) {
        super(activity);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        assert windowManager != null;
        windowManager.getDefaultDisplay().getMetrics(this.dm);
        View inflated;
        // Any direction other than "left", null included, gets the right-hand layout.
        if ("left".equals(direction)) {
            // With this view as root, inflate attaches the layout and returns the root, so
            // inflated is this view itself.
            inflated = LayoutInflater.from(activity).inflate(ResourceIds.getResourceId(getContext(), "layout", "xysdk_float_window_big_left"), this);
        } else {
            inflated = LayoutInflater.from(activity).inflate(ResourceIds.getResourceId(getContext(), "layout", "xysdk_float_window_big_right"), this);
        }
        View bigWindowLayout = findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_big_window_layout"));
        bigWindowWidth = bigWindowLayout.getLayoutParams().width;
        bigWindowHeight = bigWindowLayout.getLayoutParams().height;
        ImageView backButton = (ImageView) findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_back"));
        ImageView downloadButton = (ImageView) findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_download"));
        ImageView rechargeButton = (ImageView) findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_floating_recharge"));
        ImageView logoutButton = (ImageView) findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_logout"));
        ImageView accountButton = (ImageView) findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_account"));
        ImageView giftButton = (ImageView) findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_gift"));
        ImageView rechargeDot = (ImageView) findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_floating_point"));
        ImageView accountDot = (ImageView) findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_account_point"));
        ImageView giftDot = (ImageView) findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_gift_point"));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The recharge dot is hidden when QR codes are off or the preference under username +
        // "lastRecharge" equals today's date as yyyy-MM-dd; format accepts the millisecond Long
        // directly.
        if (!XYSdkState.qrCodeEnabled || PreferenceHelper.getString2(activity, new StringBuilder(String.valueOf(XYSdkState.username)).append("lastRecharge").toString(), "").equals(simpleDateFormat.format(Long.valueOf(System.currentTimeMillis())))) {
            rechargeDot.setVisibility(View.INVISIBLE);
        } else {
            rechargeDot.setVisibility(View.VISIBLE);
        }
        // The account dot defaults to visible; ExchangeDetailHandler sets this preference true
        // again after a successful exchange.
        if (PreferenceHelper.getDefaultBoolean(activity, "centerPoint", true)) {
            accountDot.setVisibility(View.VISIBLE);
        } else {
            accountDot.setVisibility(View.INVISIBLE);
        }
        // The gift dot defaults to hidden.
        if (PreferenceHelper.getSuffixedBoolean(activity, "giftPoint", Boolean.valueOf(false))) {
            giftDot.setVisibility(View.VISIBLE);
        } else {
            giftDot.setVisibility(View.INVISIBLE);
        }
        ((RelativeLayout) findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_recharge_rl"))).setVisibility(XYSdkState.rechargeOpen ? View.VISIBLE : View.GONE);
        downloadButton.setVisibility(View.VISIBLE);
        // The device property "123" switches the download button to the market-install path, matching
        // FloatDownloadClickListener.
        if (XYSdkState.deviceProperty.equals("123")) {
            downloadButton.setBackground(getResources().getDrawable(ResourceIds.getResourceId(getContext(), "drawable", "xysdk_scan_more_download_select")));
        } else {
            downloadButton.setBackground(getResources().getDrawable(ResourceIds.getResourceId(getContext(), "drawable", "xysdk_scan_download_select")));
        }
        accountButton.setOnClickListener(new FloatAccountClickListener(this, activity));
        giftButton.setOnClickListener(new FloatGiftClickListener(this, activity));
        downloadButton.setOnClickListener(new FloatDownloadClickListener(this, activity));
        logoutButton.setOnClickListener(new FloatLogoutClickListener(this, activity));
        rechargeButton.setOnClickListener(new FloatRechargeClickListener(this, activity));
        backButton.setOnClickListener(new FloatBackClickListener(this, activity));
        // Because inflated is this view, this listener receives taps on the menu that no button
        // handles.
        inflated.setOnClickListener(new FloatBigWindowClickListener(this, activity));
    }
}
