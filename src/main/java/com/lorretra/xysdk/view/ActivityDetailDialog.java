/*
 * Full-screen activity that shows the URL from its intent in a WebView, framed as a centred box.
 * onCreate reads the extras, reports the view, sizes the box for the current orientation, then
 * configures and loads the WebView. In "login_ad" mode it also starts an 8 second timer that
 * closes the activity. When that mode's activity is destroyed, it either opens ID verification or
 * reports a login result of 200. The WebView is released in every mode. Back navigates page
 * history before closing.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.PreferenceHelper;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.AbstractCountDownTimer;
import com.lorretra.xysdk.view.common.LayoutHelper;

public class ActivityDetailDialog extends Activity {
    private final static String TAG = ActivityDetailDialog.class.getName();
    /**
     * Replaced in onCreate by the "url" extra.
     */
    private String url = "http://www.sdk-home.example";
    LinearLayout closeButton;
    WebView webView;
    private int orientation;
    private DisplayMetrics metrics;
    private String parent;
    private String mode;
    /**
     * Fraction of the limiting screen dimension that the box takes up.
     */
    private double ratio = 0.9;
    private AbstractCountDownTimer dialogTimer;

    @Override
    public void onBackPressed() {
        // The back key walks the page history first and only closes the activity when there is
        // nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is called later inside
        // the switch.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The orientation chooses both the layout resource and the box's aspect ratio.
        orientation = getResources().getConfiguration().orientation;
        metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        mode = intent.getStringExtra("Mode");

        parent = intent.getStringExtra("parent");
        DeviceInfoReporter.reportDetail("activity", this.parent);
        int width, height;
        // Fit a 9:16 (portrait) or 16:9 (landscape) box into the screen
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_activity_dialog_portrait"));
                LinearLayout linearLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_activity_dialog"));

                // When the screen is at least as wide as 9:16, height is the limit. For example,
                // 1080x1920 gives height 1920*0.9=1728 and width 1728*9/16=972.
                if (((double) metrics.widthPixels / (double) metrics.heightPixels >= (double) 9 / 16)) {
                    width = (int) (metrics.heightPixels * ratio * 9 / 16);
                    height = (int) (metrics.heightPixels * ratio);
                } else if ((double) metrics.widthPixels / (double) metrics.heightPixels < (double) 9 / 16) {
                    width = (int) (metrics.widthPixels * ratio);
                    height = (int) (metrics.widthPixels * ratio * ((double) 16 / 9));
                } else {
                    break;
                }

                LayoutHelper.setSize(linearLayout, width, height);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_activity_dialog_landscape"));
                LinearLayout layout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_activity_dialog"));
                // A screen at least as wide as 16:9 is limited by height. For example, 2400x1080
                // gives height 972 and width 972*16/9=1728.
                if ((double) metrics.widthPixels / (double) metrics.heightPixels >= (double) 16 / 9) {
                    width = (int) (metrics.heightPixels * ratio * ((double) 16 / 9));
                    height = (int) (metrics.heightPixels * ratio);
                } else if ((double) metrics.widthPixels / (double) metrics.heightPixels < (double) 16 / 9) {
                    // A screen narrower than 16:9 is limited by width. For example, 1920x1200
                    // gives width 1728 and height 1728*9/16=972.
                    width = (int) (metrics.widthPixels * ratio);
                    height = (int) (metrics.widthPixels * ratio * 9 / 16);
                } else {
                    break;
                }
                LayoutHelper.setSize(layout, width, height);
                break;
            default:
                break;
        }
        // These views exist only after the layout chosen above has been set.
        webView = (WebView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_webview"));
        closeButton = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_close_btn"));
        closeButton.setOnClickListener(new CloseClickListener(this));
        // A transparent background lets the dialog layout show behind the page.
        webView.setBackgroundColor(0);

        Animation animation = AnimationUtils.loadAnimation(this,
                ResourceIds.getResourceId(getApplicationContext(), "anim", "xysdk_fade_in"));
        webView.setAnimation(animation);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDisplayZoomControls(true);
        // Cached copies are served when present; otherwise the page is loaded from the network.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // After recreation, the history saved in onSaveInstanceState is restored instead of
        // reloading the URL.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
            Log.i(TAG, "restore state");
        } else {
            webView.loadUrl(url);
        }
        webView.setWebViewClient(new WebClient(this));
        // Only login ad mode closes itself on a timer.
        if (mode.equals("login_ad") == true) {
            dialogTimer = new AutoFinishTimer();
            dialogTimer.start();
        }
        // Clears the "activityPoint" flag in default preferences once the dialog has been shown.
        PreferenceHelper.putDefaultBoolean(this, "activityPoint", false);
    }

    /**
     * Counts down 8000 ms in 1000 ms ticks and finishes the activity at the end; the ticks
     * themselves do nothing.
     */
    final class AutoFinishTimer extends AbstractCountDownTimer {

        public AutoFinishTimer() {
            super(8000, 1000);
        }

        @Override
        public final void onFinish() {
            finish();
        }

        @Override
        public final void onTick(long millisUntilFinished) {
        }

    }

    @Override
    protected void onDestroy() {
        if (mode.equals("login_ad") == true) {
            // Cancelling stops the timer from calling finish on an activity that is already being
            // destroyed.
            if (dialogTimer.isRunning()) {
                dialogTimer.cancel();
            }

            if (XYSdkState.needsIdVerification()) {
                // The intent is built from XYSdkState.currentActivity rather than this activity,
                // which is closing. It carries type 3 and parent "activity-ID".
                Intent intent = new Intent(XYSdkState.currentActivity, IDActivity.class);
                intent.putExtra("parent", "activity-ID");
                intent.putExtra("type", 3);
                startActivity(intent);

            } else
                XYSdkState.notifyLoginResult(200, XYSdkState.gameUserInfo);
        }
        // Stopping the load, detaching child views and destroying the WebView before dropping the
        // reference frees its resources.
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView history in the bundle that onCreate passes to restoreState.
        webView.saveState(outState);
    }

}
