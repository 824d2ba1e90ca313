/*
 * Shows the details of one game gift in a full-screen, dialog-styled window. onCreate reads the
 * parent, gameName, giftName and code extras, binds the views, reports the page view and requests
 * the gift details with a callback that is given this activity. The static showGiftDetails then
 * fills the views from a GiftDetails.NameBean, reading fields that onCreate set, so it must run
 * after onCreate. The back key goes through reportAndFinish, which reports a click before
 * finishing.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.GiftDetails;
import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceIds;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GiftDetailActivity extends Activity {
    ImageView gameIcon;
    /**
     * View references filled in onCreate by looking up ids by name through ResourceIds;
     * showGiftDetails writes to them.
     */
    TextView giftTitle, giftCount, giftTime, giftContent, deadlineDate, method, codeShow;
    LinearLayout copyButton, codeLayout;
    private String gameName;
    /**
     * code is the gift code passed in the intent; when it is null or blank the code row is hidden.
     */
    String giftName, code;
    private LinearLayout backButton;
    Context context;
    private int orientation;
    String parent;
    ImageLoaderManager imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        imageLoader = ImageLoaderManager.getInstance(this);
        // Window features must be requested before setContentView or the framework throws; the
        // theme set below likewise has to come before the content view to apply.
        requestWindowFeature(Window.FEATURE_NO_TITLE);              //去除标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);     //去需通知栏
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);//获取分辨率
        orientation = getResources().getConfiguration().orientation;    //获取屏幕方向
        setTheme(ResourceIds.getResourceId(getApplicationContext(),"style","XYSDKFullHeightDialog"));
        // The same layout is loaded in either orientation; only the container width below depends
        // on orientation.
        setContentView(ResourceIds.getResourceId(getApplicationContext(),"layout","xysdk_detail_gift_landscape"));      //加载横屏布局
        LinearLayout layout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_gift_details_landscape"));        //获取布局的父容器
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE: landscape takes half the screen
        // width, anything else two thirds. For example, 1920 px in landscape gives 960, and 1080
        // px in portrait gives 720.
        layoutParams.width = 2 == orientation ? dm.widthPixels / 2 : dm.widthPixels * 2 / 3;       //设置父容器的宽度
        layout.setLayoutParams(layoutParams);

        Intent intent = getIntent();                                    //获取Activity的开启意图
        // getStringExtra returns null for a missing extra, so any of these four fields may be
        // null.
        parent = intent.getStringExtra("parent");
        gameName = intent.getStringExtra("gameName");
        giftName = intent.getStringExtra("giftName");
        code = intent.getStringExtra("code");
        /**
         * 获取ViewID
         */
        backButton = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_back_btn"));
        codeLayout =(LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","rl_show_code"));
        gameIcon = (ImageView) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_game_icon"));
        giftTitle = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_gift_title"));
        giftCount = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_gift_count"));
        giftTime = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_gift_time"));
        codeShow = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_code_show"));
        copyButton = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_gift_copy"));
        giftContent = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_gift_content"));
        deadlineDate = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_deadline_date"));
        method = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_method"));

        // 左上角返回按钮事件
        backButton.setOnClickListener(new GiftDetailBackClickListener(this));

        // Reports the page view under "giftdetail" with the caller's parent tag before the request
        // goes out; only gameName is sent with the request, and the callback is given this
        // activity.
        DeviceInfoReporter.reportDetail("giftdetail", parent);
        ApiClient.requestGiftDetail(gameName, new GiftDetailCallback(this));

    }

    /**
     * 将礼包详情显示到界面上
     */
    static void showGiftDetails(GiftDetailActivity activity, GiftDetails.NameBean bean) {
        activity.imageLoader.displayImage(activity.gameIcon, bean.getIcon());
        // The title is the game name followed by the gift name in brackets.
        activity.giftTitle.setText(bean.getGameName() + " [" + bean.getName() + "]");
        // Integer percentage of gifts left, truncated: left 37 of total 120 gives 3700 / 120 = 30,
        // shown as "30%". A total of zero shows "0%".
        activity.giftCount.setText((bean.getTotal() == 0 ? 0 : bean.getLeft() * 100 / bean.getTotal()) + "%");
        String code = activity.code;
        // A null or whitespace-only code hides the whole code row; otherwise the code is shown
        // exactly as passed, untrimmed.
        if (code != null && !code.trim().equals("") && activity.code.trim().length() != 0) {
            activity.codeLayout.setVisibility(View.VISIBLE);
            activity.codeShow.setText(activity.code);
        } else {
            activity.codeLayout.setVisibility(View.GONE);
        }
        // A null or unparseable date lands in the catch, leaving giftTime unchanged while the
        // remaining fields below are still filled.
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date now = new Date(System.currentTimeMillis());
            // 距离截止日期的剩余天数
            long days = (format.parse(bean.getDate()).getTime() - now.getTime()) / 86400000L;
            activity.giftTime.setText(days >= 0 ? days + "天" : "已过期");
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.giftContent.setText(bean.getContent());
        activity.deadlineDate.setText(bean.getDate());
        activity.method.setText(bean.getMethod());
        // The copy listener is attached only here, once details are shown, and is given this
        // activity.
        activity.copyButton.setOnClickListener(new GiftCodeCopyClickListener(activity));
    }

    /**
     * 实现虚拟键盘的返回按钮功能
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key acts; returning true consumes it so the default
        // back handling does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            reportAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared exit path: reports the click under "giftdetail" with code "98" and an empty extra,
     * then finishes.
     */
    final void reportAndFinish() {
        DeviceInfoReporter.reportClick("giftdetail", "98", "");
        finish();
    }

}
