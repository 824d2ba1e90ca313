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

/**
 * Expanded floating menu; the static size is read by other classes to place the window.
 */
public class FloatWindowView extends LinearLayout {
    public static int bigWindowHeight;

    public static int bigWindowWidth;
    DisplayMetrics dm = new DisplayMetrics();

    public FloatWindowView(Activity activity, String str) {
        super(activity);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        assert windowManager != null;
        // Screen metrics are stored in dm when the view is built and are not refreshed afterwards.
        windowManager.getDefaultDisplay().getMetrics(this.dm);
        View inflated;
        // Any side other than "left", including null, uses the right-hand layout.
        if ("left".equals(str)) {
            inflated = LayoutInflater.from(activity).inflate(ResourceIds.getResourceId(getContext(), "layout", "xysdk_float_window_big_left"), this);
        } else {
            inflated = LayoutInflater.from(activity).inflate(ResourceIds.getResourceId(getContext(), "layout", "xysdk_float_window_big_right"), this);
        }
        View findViewById = findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_big_window_layout"));
        // These are the layout-declared values, which may be MATCH_PARENT or WRAP_CONTENT rather
        // than pixels.
        bigWindowWidth = findViewById.getLayoutParams().width;
        bigWindowHeight = findViewById.getLayoutParams().height;
        ImageView imageView = (ImageView) findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_back"));
        ImageView imageView2 = (ImageView) findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_download"));
        ImageView imageView3 = (ImageView) findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_floating_recharge"));
        ImageView imageView4 = (ImageView) findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_logout"));
        ImageView imageView5 = (ImageView) findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_account"));
        ImageView imageView6 = (ImageView) findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_gift"));
        ImageView imageView7 = (ImageView) findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_floating_point"));
        ImageView imageView8 = (ImageView) findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_account_point"));
        ImageView imageView9 = (ImageView) findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_gift_point"));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The recharge dot is hidden when QR codes are off or this user's last recharge date
        // equals today's date.
        if (!XYSdkState.qrCodeEnabled || PreferenceHelper.getString2(activity, new StringBuilder(String.valueOf(XYSdkState.username)).append("lastRecharge").toString(), "").equals(simpleDateFormat.format(Long.valueOf(System.currentTimeMillis())))) {
            imageView7.setVisibility(4);
        } else {
            imageView7.setVisibility(0);
        }
        // Defaults to shown until some code stores false under "centerPoint".
        if (PreferenceHelper.getDefaultBoolean(activity, "centerPoint", true)) {
            imageView8.setVisibility(0);
        } else {
            imageView8.setVisibility(4);
        }
        if (PreferenceHelper.getSuffixedBoolean(activity, "giftPoint", Boolean.valueOf(false))) {
            imageView9.setVisibility(0);
        } else {
            imageView9.setVisibility(4);
        }
        ((RelativeLayout) findViewById(ResourceIds.getResourceId(getContext(), "id", "xysdk_recharge_rl"))).setVisibility(XYSdkState.rechargeOpen ? 0 : 8);
        imageView2.setVisibility(0);
        // The device property "123" switches the download button to the market-install path, matching
        // FloatDownloadClickListener.
        if (XYSdkState.deviceProperty.equals("123")) {
            imageView2.setBackground(getResources().getDrawable(ResourceIds.getResourceId(getContext(), "drawable", "xysdk_scan_more_download_select")));
        } else {
            imageView2.setBackground(getResources().getDrawable(ResourceIds.getResourceId(getContext(), "drawable", "xysdk_scan_download_select")));
        }
        imageView5.setOnClickListener(new FloatAccountClickListener(this, activity));
        imageView6.setOnClickListener(new FloatGiftClickListener(this, activity));
        imageView2.setOnClickListener(new FloatDownloadClickListener(this, activity));
        imageView4.setOnClickListener(new FloatLogoutClickListener(this, activity));
        imageView3.setOnClickListener(new FloatRechargeClickListener(this, activity));
        imageView.setOnClickListener(new FloatBackClickListener(this, activity));
        inflated.setOnClickListener(new FloatBigWindowClickListener(this, activity));
    }
}
