/*
 * Shows the user's level and privilege screen in full screen, choosing a portrait or landscape
 * layout from the orientation at creation time. initViews binds the views and shows the recharge
 * button and the privilege section only when both XYSdkState.qrCodeEnabled and
 * XYSdkState.rechargeOpen are true. On each resume it queues messages 1 and 2 on its
 * PrerogativeMessageHandler. It then asks ApiClient for level or rebate data only when SignInData
 * reports that data missing, and passes the same handler so replies arrive there. The "parent"
 * intent extra tags both the open report and the exit click report.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.ResourceIds;

public class MyPrerogativeActivity extends Activity {

    /**
     * Package-private, so other classes in this package, such as the handler and listeners that
     * receive this activity, can reach these views directly.
     */
    LinearLayout rechargeButton; //充值按钮
    ImageView image, svipImage;
    TextView levelValueText, userPrerogativeText, prerogativeText, userExperienceText;
    private int orientation;
    private LinearLayout backButton; //返回按钮
    private LinearLayout levelInfoButton; //用户等级说明按钮
    private ScrollView mainScroll; //主页面
    private LinearLayout noNetworkLayout; //无网络情况显示的布局
    private LinearLayout prerogativeLayout;
    private RelativeLayout vipLayout;
    Animation animation;
    /**
     * Codes sent to the handler; what each one triggers is decided by PrerogativeMessageHandler.
     */
    private final int firstMessage = 1;
    private final int secondMessage = 2;
    private final int thirdMessage = 3;

    /**
     * Built when the activity object is constructed, so it exists before onCreate binds any views.
     */
    Handler handler = new PrerogativeMessageHandler(this);

    /**
     * Must run after setContentView, because findViewById searches the current content view;
     * called earlier, every field would be null.
     */
    private void initViews() {

        userExperienceText = (TextView) findViewById(ResourceIds.getResourceId(
                this.getApplicationContext(), "id", "xysdk_user_experience"));
        backButton = (LinearLayout) findViewById(ResourceIds.getResourceId(
                this.getApplicationContext(), "id", "xysdk_back_btn"));
        mainScroll = (ScrollView) findViewById(ResourceIds.getResourceId(
                this.getApplicationContext(), "id", "xysdk_main"));
        noNetworkLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(
                this.getApplicationContext(), "id", "xysdk_no_network"));
        rechargeButton = (LinearLayout)findViewById(ResourceIds.getResourceId(
                this.getApplicationContext(), "id", "xysdk_recharge_btn"));

		prerogativeLayout = (LinearLayout)findViewById(ResourceIds.getResourceId(
                this.getApplicationContext(), "id", "xysdk_prerogative_ll"));
		userPrerogativeText = (TextView) findViewById(ResourceIds.getResourceId(
                this.getApplicationContext(), "id", "xysdk_user_rerogative"));

        levelInfoButton = (LinearLayout)findViewById(ResourceIds.getResourceId(
                this.getApplicationContext(),"id","xysdk_level_info_btn"));
        prerogativeText = (TextView)findViewById(ResourceIds.getResourceId(
                this.getApplicationContext(),"id","xysdk_rerogative_text"));
		image = (ImageView)findViewById(ResourceIds.getResourceId(
                this.getApplicationContext(),"id","xysdk_img"));
        levelValueText = (TextView)findViewById(ResourceIds.getResourceId(
                this.getApplicationContext(),"id","xysdk_level_value"));
        svipImage =(ImageView)findViewById(ResourceIds.getResourceId(
                this.getApplicationContext(),"id","xysdk_svip_image"));
        vipLayout = (RelativeLayout)findViewById(ResourceIds.getResourceId(
                this.getApplicationContext(), "id", "xysdk_vip_layout"));
        
        // Clearing both listeners means a tap on the recharge button does nothing from this
        // screen, whatever the layout had attached.
        rechargeButton.setOnClickListener(null);
        rechargeButton.setBackgroundResource(
        		ResourceIds.getResourceId(
        				getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
        rechargeButton.setOnTouchListener(null);
        
        // Both flags must be true; for example, qrCodeEnabled true with rechargeOpen false gives
        // GONE, so the button takes no space at all.
        if(XYSdkState.qrCodeEnabled && XYSdkState.rechargeOpen){
        	rechargeButton.setVisibility(View.VISIBLE);
        }else{
        	rechargeButton.setVisibility(View.GONE);
        }
        
    	// The privilege section follows the same two-flag rule as the recharge button, so the two
    	// are always shown or hidden together.
    	if(XYSdkState.qrCodeEnabled && XYSdkState.rechargeOpen){
    		prerogativeLayout.setVisibility(View.VISIBLE);
    	}else{
    		prerogativeLayout.setVisibility(View.GONE);
    	}
    	
        backButton.setOnClickListener(new BackClickListener(this));
        levelInfoButton.setOnClickListener(
        		new PrerogativeExperienceClickListener(this));
    }

    //收集点击后的动作后，关闭权益 Activity
    String parent;

    /**
     * The click tag is parent plus "-exps", so parent "center" gives "center-exps"; if the extra
     * was absent, Java string concatenation yields "null-exps".
     */
    final void finishWithReport() {
        DeviceInfoReporter.reportClick(parent + "-exps", "98", "");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView, so this must stay ahead of
        // the layout selection below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The orientation is read once; if it is neither portrait nor landscape, no layout is set
        // and initViews is not called.
        orientation = getResources().getConfiguration().orientation;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(ResourceIds.getResourceId(
                    getApplicationContext(), "layout", "xysdk_rerogative_portrait"));
            initViews();

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(ResourceIds.getResourceId(
                    getApplicationContext(), "layout", "xysdk_rerogative_landscape"));
            initViews();
        }

        // Read after the views are bound; finishWithReport reads parent only when it runs, so it
        // still sees this value.
        parent = getIntent().getStringExtra("parent");
        DeviceInfoReporter.reportDetail("exps", parent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Held back keys send repeats with a count above 0; those fall through to the default
        // handling, so the exit report is sent once per press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithReport();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {

        // Queued on every resume, not only the first, and ahead of any network request; the
        // handler takes them in the order sent.
        handler.sendEmptyMessage(firstMessage);
        handler.sendEmptyMessage(secondMessage);

        // Each request goes out only while SignInData reports its data missing, so later resumes
        // do not refetch once it is present.
        if (SignInData.isLevelInfoMissing()) {
            ApiClient.requestLevelInfo(handler);
        }
        if (SignInData.isRebateMissing()){
            ApiClient.requestRebateInfo(handler);
        }

        super.onResume();
    }


}
