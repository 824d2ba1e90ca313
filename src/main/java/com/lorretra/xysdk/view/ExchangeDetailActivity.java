/*
 * Screen for exchanging points into coins. onCreate picks a layout by orientation and calls
 * initViews to bind views and listeners. onResume posts msgLoad and then msgRefresh to
 * ExchangeDetailHandler, and asks ApiClient for user info or the exchange ratio only when
 * SignInData reports them missing. showExchangeDialog builds the confirmation dialog whose buttons
 * go to ExchangeConfirmListener and ExchangeCancelListener. onDestroy dismisses the hint dialogs
 * and writes points and exchangeCount back to GlobalState, which initViews reads the exchange
 * count from.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.GlobalState;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.LayoutHelper;
import com.lorretra.xysdk.view.common.SDKEditView;

public class ExchangeDetailActivity extends Activity {
    String parentTag;
    SDKEditView xycoinInput;
    TextView currentPoints;
    TextView overdueDays;
    TextView overduePoints;
    TextView exchangeRule;
    TextView pointsText;
    TextView validityTime;
    ImageView pointsImage;
    private LinearLayout backButton;
    LinearLayout exchangeButton;
    LinearLayout exchangeLayout;
    LinearLayout overdueLayout;
    private LinearLayout pointsInfoButton;
    Animation loadingAnimation;
    /**
     * Set by showExchangeDialog. Each call replaces the previous reference.
     */
    Dialog dialog;
    private final int msgLoad = 1;
    private final int msgRefresh = 2;
    private final int msgFinish = 3;
    Handler handler = new ExchangeDetailHandler(this);
    /**
     * The four hint dialogs are created in initViews and dismissed in onDestroy when not null.
     */
    HintDialog failureDialog;
    HintDialog progressDialog;
    HintDialog successDialog;
    HintDialog noticeDialog;
    private ImageView exchangeIcon;
    /**
     * Copied to GlobalState.exchangePoints in onDestroy as a decimal string.
     */
    int points;
    int exchangeCount;
    View.OnClickListener exchangeClickListener;
    private DisplayMetrics metrics;
    /**
     * Must run after setContentView, because every lookup here depends on the inflated layout.
     * Both orientation branches call it.
     */
    private void initViews() {
        failureDialog = new HintDialog(this,"XYSDKHintDialog");
        progressDialog = new HintDialog(this,"XYSDKHintDialog");
        successDialog = new HintDialog(this,"XYSDKHintDialog",true);
        noticeDialog = new HintDialog(this, "XYSDKHintDialog");
        exchangeButton = (LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_exchange_btn"));
        backButton = (LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_back_btn"));
        currentPoints = (TextView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_current_points"));
        xycoinInput = (SDKEditView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_ex_xycoin"));
        exchangeLayout = (LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_exchange_layout"));
        exchangeIcon = (ImageView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_exchange_icon"));
        overdueDays = (TextView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_overdue_days"));
        overduePoints = (TextView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_overdue_points"));
        overdueLayout = (LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_overdue_layout"));
        exchangeRule = (TextView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_exchange_rule"));
        pointsText = (TextView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_points_text"));
        pointsImage = (ImageView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_img"));
        pointsInfoButton = (LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_points_info_btn"));
        validityTime = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_validitytime"));
        // The input starts disabled. The touch listener below shows the keyboard only while the
        // input is enabled.
        xycoinInput.setEnabled(false);
        // GlobalState.exchangeCount carries the exchange count, which onDestroy writes back. A
        // non-numeric value throws NumberFormatException here.
        if(!GlobalState.exchangeCount.equals("")){
            exchangeCount = Integer.parseInt(GlobalState.exchangeCount);
        }
        pointsInfoButton.setOnClickListener(new VipClickListener(this));

        exchangeLayout.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Moving focus to the layout takes it off any EditText. The loop then hides the
                // keyboard for the EditText that still reports focus among the layout's
                // descendants.
                exchangeLayout.setFocusable(true);
                exchangeLayout.setFocusableInTouchMode(true);
                exchangeLayout.requestFocus();
                List<EditText> allEds =new ArrayList<EditText>();
                ApiClient.collectEditTexts(exchangeLayout,allEds);
                for(EditText et :allEds){
                    if(et.isFocused()){
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et.getWindowToken(),0);
                        break;
                    }
                }
                // Returning false leaves the touch unconsumed, so the layout's normal touch
                // handling still runs.
                return false;
            }
        });
        xycoinInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(xycoinInput.isEnabled()){
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, 0);
                }
                return false;
            }
        });
        xycoinInput.addTextChangedListener(new PointsInputWatcher(this));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportAndFinish();
            }
        });
        // Kept in a field rather than set on exchangeButton here.
        exchangeClickListener = new ExchangeClickListener(this);
    }

    // 弹出兑换确认对话框
    static void showExchangeDialog(ExchangeDetailActivity activity, String pointsCost, String coinCount) {
        // Built with the XYSDKDialog style. For example, pointsCost "100" and coinCount "1" ask
        // whether to spend 100 points for 1 coin.
        activity.dialog = new Dialog(activity, ResourceIds.getStyleId(activity.getApplicationContext(), "XYSDKDialog"));
        View view = View.inflate(activity, ResourceIds.getResourceId(activity.getApplicationContext(), "layout", "xysdk_cancel_dialog"), null);
        TextView payText = (TextView) view.findViewById(ResourceIds.getResourceId(activity.getApplicationContext(), "id", "xysdk_points_pay"));
        LinearLayout okButton = (LinearLayout) view.findViewById(ResourceIds.getResourceId(activity.getApplicationContext(), "id", "xysdk_delete_ok"));
        LinearLayout cancelButton = (LinearLayout) view.findViewById(ResourceIds.getResourceId(activity.getApplicationContext(), "id", "xysdk_delete_cancel"));
        payText.setText("是否消费" + pointsCost + "积分兑换" + coinCount + "个逍遥币？");
        okButton.setOnClickListener(new ExchangeConfirmListener(activity));
        cancelButton.setOnClickListener(new ExchangeCancelListener(activity));
        activity.dialog.setContentView(view);
        activity.dialog.show();
    }

    final void reportAndFinish() {
        // The click report is tagged parentTag + "-points". The back button and the back key both
        // use this path.
        DeviceInfoReporter.reportClick(parentTag+"-points", "98", "");
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int orientation = this.getResources().getConfiguration().orientation;
        metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_exchange_detail_portrait"));
            initViews();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_exchange_detail_landscape"));
            initViews();
            // The landscape icon is a square sized from the screen width, for example 1920 / 10.9
            // = 176 pixels. It runs after initViews, which binds exchangeIcon.
            double height = metrics.widthPixels/10.9;
            LayoutHelper.setSize(exchangeIcon,(int)height, (int)height);
        }
        // parentTag is read after initViews, but the listeners there only use it later when
        // clicked.
        parentTag = getIntent().getStringExtra("parent");
        DeviceInfoReporter.reportDetail("points", parentTag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        if(noticeDialog!=null){
            noticeDialog.dismiss();
        }
        if(failureDialog!=null){
            failureDialog.dismiss();
        }
        if(successDialog!=null){
            successDialog.dismiss();
        }
        // Writes the values back so the next instance's initViews starts from this exchange count.
        // A count of 0 is stored as "0".
        GlobalState.exchangePoints = points+"";
        GlobalState.exchangeCount = exchangeCount+"";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 handles only the first press of the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            reportAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Both messages are queued on every resume, msgLoad before msgRefresh. The network
        // requests run only when SignInData reports the data missing.
        handler.sendEmptyMessage(msgLoad);
        handler.sendEmptyMessage(msgRefresh);
        if(SignInData.isUserInfoMissing()){
            ApiClient.requestUserInfo(handler);
        }
        if(SignInData.isRatioMissing()){
            ApiClient.requestExchangeRatio(handler);
        }
        super.onResume();
    }

}
