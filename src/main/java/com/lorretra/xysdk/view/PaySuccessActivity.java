/*
 * Shows the full-screen result after a successful payment, with a portrait layout or a landscape
 * layout for landscape or undefined orientation. onCreate binds the views, attaches the logout and
 * close listeners and queues a refresh message on PaySuccessHandler. The ticket count is taken
 * from the intent for XYPAY payments, skipped for the "RechargeActivity" mode and otherwise
 * requested from ApiClient. User info and recharge rebate are requested every time, then the
 * SignInData cache flags are marked stale and giftCount is set to -1. On destroy,
 * XYSdkState.payListener receives 202 unless the mode is null or "RechargeActivity".
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.ResourceIds;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class PaySuccessActivity extends Activity{

	/**
	 * Set in onCreate before any view lookup; the handler can use it to format amounts.
	 */
	DecimalFormat moneyFormat; //浮点数保留两位格式化
	TextView paySuccessText; //充值成功
	TextView rebateMoneyText; //返利的钱
	TextView userPurseText; //我的钱包
	TextView expiryDateText; //截止时间
	TextView userNameText; //用户名
	TextView productNameText; //产品名称
	TextView productMoneyText; //产品的金额
	TextView rechargeRebateText; //购买返利
	TextView xybRuleText; //逍遥币规则
	TextView rechargeProductNameText; //被返利的产品名称
	LinearLayout splitLine3; //分割线3
	LinearLayout splitLine2; //分割线2
	LinearLayout splitLine0; //分割线0
	private LinearLayout registerOutLayout; //注销按钮
	LinearLayout rechargeLayout;
	LinearLayout userNameLayout; //用户名称
	LinearLayout userPurseLayout; //我的钱包
	LinearLayout rechargeProductLayout; //充值的产品
	LinearLayout productNameLayout; //购买的产品名称
	private LinearLayout closeLayout;//关闭按钮
	private int orientation;
	/**
	 * The "SuccessMode" extra; it decides whether a ticket request is made and whether payListener
	 * is called in onDestroy.
	 */
	String successMode;
	/**
	 * The single code used for every refresh sent from this screen.
	 */
	private final int refreshMessage = 1;

    /**
     * Starts at -1; here only the XYPAY branch assigns it, taking the intent value, or 0 if that
     * extra is absent.
     */
    int ticketCount =-1;

	ArrayList<Map<String, String>> couponList = new ArrayList<Map<String,String>>();
	LinearLayout couponsNotifyLayout; //优惠券通知布局
	TextView couponsCountText; //优惠券的个数

	/**
	 * Built at construction; every ApiClient request in onCreate delivers its reply to this one
	 * handler.
	 */
	Handler handler = new PaySuccessHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        successMode = intent.getStringExtra("SuccessMode");
        orientation = getResources().getConfiguration().orientation;        

        // Undefined orientation also uses the landscape layout.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(ResourceIds.getResourceId(
            		this.getApplicationContext(), "layout", "xysdk_pay_success_dialog_portrait"));
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE ||
                    orientation == Configuration.ORIENTATION_UNDEFINED) {
            setContentView(ResourceIds.getResourceId(
                    this.getApplicationContext(), "layout", "xysdk_pay_success_dialog_landscape"));
        }

        // Always two decimals and at least one integer digit: 12 gives "12.00", 0.5 gives "0.50",
        // 3.456 gives "3.46".
        moneyFormat = new DecimalFormat("######0.00");

        paySuccessText = (TextView) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_pay_success"));
        rebateMoneyText = (TextView) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_rebate_money"));
        userPurseText = (TextView) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_userpurse"));
        expiryDateText = (TextView) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_expiry_date"));
        userNameText = (TextView) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_user_name"));
        productNameText = (TextView) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_product_name"));
        productMoneyText = (TextView) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_product_money"));
        rechargeRebateText = (TextView) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_recharge_rebate"));
        xybRuleText = (TextView) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_xyb_rule"));
        rechargeProductNameText = (TextView) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_recharge_product_name"));

        splitLine3 = (LinearLayout) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_split_line3"));
        splitLine2 = (LinearLayout) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_split_line2"));
        splitLine0 = (LinearLayout) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_split_line0"));

        rechargeLayout = (LinearLayout) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_recharge_layout"));
        userPurseLayout = (LinearLayout) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_userpurse_layout"));
        registerOutLayout = (LinearLayout) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_user_register_out"));
        userNameLayout = (LinearLayout) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_user_name_layout"));
        productNameLayout = (LinearLayout) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_product_name_layout"));
        rechargeProductLayout = (LinearLayout) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_recharge_product_layout"));
        closeLayout = (LinearLayout) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_paysuccess_close"));

        couponsNotifyLayout = (LinearLayout) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_coupons_notify"));
        couponsCountText = (TextView) findViewById(
                ResourceIds.getResourceId(this.getApplicationContext(), "id", "xysdk_coupons_count"));

        // Both listeners receive this activity, so they can act on it, for example to close it.
        registerOutLayout.setOnClickListener(new RegisterOutClickListener(this));

        closeLayout.setOnClickListener(new CloseClickListener(this));

        // The first refresh is queued before the ticket decision; for XYPAY a second refresh
        // follows once ticketCount has been set.
        handler.sendEmptyMessage(refreshMessage);

        // Three cases: paytype "XYPAY" takes the count from the intent; mode "RechargeActivity"
        // without XYPAY makes no ticket request, so ticketCount stays -1; anything else asks the
        // server. Calling equals on the constant handles a null extra.
        if ("XYPAY".equals(intent.getStringExtra("paytype")) ||
                "RechargeActivity".equals(successMode)) {
            if("XYPAY".equals(intent.getStringExtra("paytype"))){
                ticketCount = intent.getIntExtra("ticketCount", 0);
                handler.sendEmptyMessage(refreshMessage);
            }
        } else {
            ApiClient.requestTicketCount(handler);
        }

        // Sent on every creation, whatever the pay type or mode.
        ApiClient.requestUserInfo(handler);

        ApiClient.requestRechargeRebate(handler);

        //下次请求个人信息和充值记录时，刷新数据
        SignInData.userInfoStale = true;
        SignInData.rechargeStale = true;
        SignInData.rebateStale = true;
        SignInData.retroStale = true;

        SignInData.giftCount = -1;

    }

    @Override
    protected void onDestroy() {

        // A null mode or "RechargeActivity" sends nothing; any other mode calls payListener with
        // 202, so payListener must be set before such a payment screen is closed.
        if(successMode != null && !"RechargeActivity".equals(successMode)){
            XYSdkState.payListener.onPayFinished(202);
        }

        super.onDestroy();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen at once, with no click report; onDestroy still sends the
		// payListener result.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
