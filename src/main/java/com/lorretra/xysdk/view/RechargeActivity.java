/*
 * Runs the coin recharge screen: the user picks one of six preset amounts or types a custom one,
 * chooses a payment method, and starts a payment through PaymentTask. The amount is kept in
 * hundredths in rechargeAmount and mirrored into paymentInfo. The tile click, touch and
 * text-watcher listeners hand the amount between each other through the isClickIcon flag. Network
 * replies and payment steps come back as messages to one Handler, which opens the matching
 * payment, QR or web screen or refreshes the rebate labels. Broadcasts and the payment activity
 * result close the screen after success. The last amount is saved to GlobalState on destroy and
 * restored on the next open.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.bean.PayWay;
import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.GlobalState;
import com.lorretra.xysdk.tools.MyGridView;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.tools.PreferenceHelper;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.LayoutHelper;
import com.lorretra.xysdk.view.common.PayWayRegistry;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Expects init to run from onCreate before any listener, handler message or broadcast needs the
 * views, lists and dialogs it sets up.
 */
public class RechargeActivity extends Activity {
    /**
     * Request code for the charge payment activity started from handler case 2002;
     * onActivityResult only handles results carrying this code.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * Price labels of the six amount tiles, index-aligned with view_list, coin_text_list,
     * rebateList and countData.
     */
    ArrayList<TextView> text_list;
    /**
     * "Coins received" labels of the six tiles, in the same index order as text_list.
     */
    ArrayList<TextView> coin_text_list;
    LinearLayout pay_next;
    EditText xysdk_other_sum;
    ScrollView xysdk_recharge_main_ScrollView;
    TextView xysdk_recharge_coin;
    /**
     * Amount to pay in hundredths: a tile sets 2000 to 200000, and typed text such as "12.5"
     * becomes 1250; 0 means nothing valid is chosen.
     */
    int rechargeAmount;
    ArrayList<LinearLayout> view_list;
    /**
     * Single order object reused for every payment from this screen; its amount is kept equal to
     * rechargeAmount and its custom info is set at click time.
     */
    PaymentInfo paymentInfo;
    /**
     * Written into paymentInfo's custom info each time the pay button is clicked, so the value set
     * in onCreate is the one that reaches the payment.
     */
    String requestedRebateType;
    /**
     * True while the amount comes from a tile; onTextChanged returns early while it is true, so
     * clearing the custom box from a tile click does not undo the tile choice.
     */
    boolean isClickIcon = true;
    private LinearLayout xysdk_ad_layout;
    private ImageView xyMoreInfoImageView;
    private TextView adTextView;
    private boolean isPrerogative = false;
    private HintDialog loading_data;
    private ArrayList<PayWay> payWayList;
    /**
     * 错误框
     */
    HintDialog dialog_error;
    /**
     * 信息框
     */
    HintDialog dialog_info;
    /**
     * 加载框
     */
    HintDialog loading_dialog;
    /**
     * 广播
     */
    private RechargeActivityFinishBroad rechargeActivityFinishBroad;
    LinearLayout monthInfoLayout;
    /**
     * 来源
     */
    String parent;
    /**
     * 保存分类
     */
    String category;
    /**
     * Formats hundredths divided by 100 with exactly two decimals, e.g. 2000 / 100.0 prints
     * "20.00"; init sets HALF_DOWN rounding on it.
     */
    DecimalFormat df = new DecimalFormat("######0.00");

    private final int REFRESH = 1;
    private final int CLOSE_STATUS = 3;

    /**
     * Channel code chosen in pay_btn; handler case 2001 reads it later to decide which QR screen
     * to open.
     */
    String currPayChannel;// 不同的支付方式
    private ArrayList<TextView> rebateList;
    /**
     * Working value written by both updateRebateInfo and updateCountView; updateCountView walks
     * the tiles from last to first, so after it runs this holds the first tile's rebate.
     */
    double rebateAmount = 0;

    /**
     * Tile prices in whole units, in tile order; each times 100 equals the amount setOnClick
     * assigns to that index, e.g. "100" gives 10000.
     */
    private String[] countData = {"20", "100", "300", "500", "1000", "2000"};


    /**
     * Receives messages from PaymentTask and ApiClient, which are given this handler, and from the
     * screen itself; message codes pick the reaction, and any code not listed is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Forwarded to case 2, which opens the activity page or shows a toast.
                case 2005:
                    handler.sendEmptyMessage(2);
                    break;
                // Error reply: obj carries the message text, and an empty or null text falls back
                // to a generic network failure line.
                case 2029:
                    loading_dialog.dismiss();
                    String errorMsg = (String) msg.obj;
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "网络连接失败";
                    }
                    dialog_error.showDialogTimeout(0, errorMsg, 2500,
                            new HintCallback() {
                                @Override
                                public void aftertClick() {

                                }
                            });
                    // Refreshes the rebate labels after the error as well, so they do not stay
                    // stale.
                    handler.sendEmptyMessage(REFRESH);
                    break;
                // Sent by the finish broadcast; back() reports the exit before finishing.
                case CLOSE_STATUS:
                    back();

                    break;
                // Recomputes the bottom rebate line first and then the per-tile labels; both read
                // SignInData and XYSdkState at the time the message runs.
                case REFRESH:
                    updateRebateInfo();
                    updateCountView();
                    // 刷新界面
                    break;
                // Network check error: only hides the loading dialog and shows the failure line
                // for 1.5 seconds, without a refresh.
                case 3001:  //网络校验错误

                    loading_dialog.dismiss();
                    dialog_error.showDialogTimeout(3, "网络连接失败", 1500,
                            new HintCallback() {
                                @Override
                                public void aftertClick() {

                                }
                            });

                    break;
                // obj is the charge string; it is passed to XYWebActivity with a fixed page
                // address, and category is passed on so the later screens know which flow this is.
                case 1989:   //收到Charge后打开H5支付页面
                    loading_dialog.dismiss();
                    String charges = (String) msg.obj;

                    Intent intent = new Intent(RechargeActivity.this, XYWebActivity.class);
                    // XYWebActivity receives the page address under "url" and the charge under
                    // "h5Charge".
                    intent.putExtra("url", "https://www.paysite.example/sdk/pingpp-js-master/demo/views/wap.html");
                    intent.putExtra("h5Charge", charges);
                    intent.putExtra("from", "RechargeActivity");
                    intent.putExtra("Category", category);
                    startActivity(intent);
                    break;
                // obj is the QR redirect; currPayChannel, set by pay_btn before the request,
                // decides between the two QR screens, and any other channel opens nothing here.
                case 2001: //二维码
                    loading_dialog.dismiss();
                    String redirect = (String) msg.obj;
                    if (currPayChannel == "alipay_qr") {
                        intent = new Intent(RechargeActivity.this, AlipayQRActivity.class);
                        intent.putExtra("from", "RechargeActivity");
                        intent.putExtra("Alipay_qr", redirect);
                        intent.putExtra("Category", category);
                        startActivity(intent);
                    } else if (currPayChannel == "wx_pub_qr") {
                        intent = new Intent(RechargeActivity.this, WeChatQRActivity.class);
                        intent.putExtra("from", "RechargeActivity");
                        intent.putExtra("wx_pub_qr", redirect);
                        intent.putExtra("Category", category);
                        startActivity(intent);
                    }
                    break;
                // obj is the charge; the payment activity reports back through onActivityResult
                // with REQUEST_CODE_PAYMENT.
                case 2002: //Charge
                    intent = new Intent(RechargeActivity.this, com.pingplusplus.android.PaymentActivity.class);
                    String charge = (String) msg.obj;
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                    // The loading dialog stays open here; onActivityResult dismisses it once the
                    // payment activity returns RESULT_OK.
                    RechargeActivity.this.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                    break;
                // Level reply: obj is a JSON string parsed into SignInData; a parse failure is
                // only logged, and the refresh below runs either way.
                case 2010:
                    try {
                        String level = (String) msg.obj;
                        JSONObject levelObject = new JSONObject(level);
                        SignInData.parseLevelInfo(levelObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Redraws with whatever SignInData now holds, even if parsing failed.
                    handler.sendEmptyMessage(REFRESH);
                    break;
                // Rebate reply: the same pattern as 2010, filling the rebate fields that
                // updateRebateInfo and updateCountView read.
                case 2009:
                    try {
                        String rebate = (String) msg.obj;
                        JSONObject rebateObject = new JSONObject(rebate);
                        SignInData.parseRebateInfo(rebateObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(REFRESH);
                    break;
                // Forwarded to case 2, like 2005.
                case 3005:
                    handler.sendEmptyMessage(2);
                    break;
                // Also sent directly by the info icon in init; the activity page opens only when
                // activityUrl is non-empty and both recharge flags are on, otherwise a "coming
                // soon" toast appears.
                case 2:
                    loading_dialog.dismiss();
                    // The null check comes first so the later checks never run on a null url; the
                    // "" check and the length check test the same thing.
                    if (SignInData.activityUrl != null &&
                            !"".equals(SignInData.activityUrl) &&
                            SignInData.activityUrl.length() != 0 &&
                            XYSdkState.rechargeOpen &&
                            XYSdkState.qrCodeEnabled) {
                        intent = new Intent(RechargeActivity.this, ActivityDetailDialog.class);
                        intent.putExtra("Mode", "click_ad");
                        intent.putExtra("url", SignInData.activityUrl);
                        intent.putExtra("parent", parent + "-charge");
                        startActivity(intent);
                    } else {
                        Toast.makeText(RechargeActivity.this, "敬请期待", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Every exit path goes through here so that event "98" is reported with the "-charge" suffixed
     * source before the activity finishes.
     */
    final void back() {
        DeviceInfoReporter.reportClick(parent + "-charge", "98", "");
        finish();
    }

    /**
     * True when at least one way in payWayList is checked; initPayList checks one way whenever the
     * list is non-empty.
     */
    final boolean checkPayWay() {
        for (PayWay payWay : payWayList) {
            if (payWay.isChecked()) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns the first checked way, or null when none is checked; pay_btn maps its name to a
     * channel.
     */
    final PayWay getPayWay() {
        for (PayWay payWay : payWayList) {
            if (payWay.isChecked()) {
                return payWay;
            }
        }
        return null;
    }

    /**
     * Initialize pay way list
     */
    private void initPayList() {
        // 支付方式item
        payWayList = new ArrayList<>();
        // Filters the shared registry by device property: "1" or "12" drops ways of type 1, and
        // any other value drops ways of type 2.
        payWayList.clear();
        // The constant is on the left of equals, so a null deviceProperty takes the else branch
        // instead of throwing.
        if ("1".equals(XYSdkState.deviceProperty) || "12".equals(XYSdkState.deviceProperty)) {
            for(int i = 0; i< PayWayRegistry.payWays.length; i++){
                if(PayWayRegistry.payWays[i].getType() != 1){
                    payWayList.add(PayWayRegistry.payWays[i]);
                }
            }
        }else{
            for(int i = 0; i< PayWayRegistry.payWays.length; i++){
                if(PayWayRegistry.payWays[i].getType() != 2){
                    payWayList.add(PayWayRegistry.payWays[i]);
                }
            }
        }
        // 处理用户是否选择总是使用某种支付方式
        String alwaysWay = PreferenceHelper.getString2(this, "payAlways", "");
        // Index of the remembered way; when names repeat, the last matching index wins because the
        // loop does not stop.
        int alwaysIndex = -1;
        // The list holds the registry's own PayWay objects, so this clear of every checked flag
        // also resets flags left over from an earlier open.
        for(int i=0;i<payWayList.size();i++){
            if(alwaysWay.equals(payWayList.get(i).getName())){
                alwaysIndex = i;
            }
            payWayList.get(i).setChecked(false);
        }
        // The remembered way is moved to position 0 and checked, so it is visible even while the
        // adapter shows only the first four ways.
        if(alwaysIndex != -1){
            PayWay always = payWayList.remove(alwaysIndex);
            always.setChecked(true);
            payWayList.add(0, always);
        }else{
            // With no remembered name the first way is checked, so the list must hold at least one
            // way, or get(0) throws.
            payWayList.get(0).setChecked(true);
        }

    }

    /**
     * Makes one amount tile selectable: its index in view_list maps to a fixed amount, and the pay
     * button is re-enabled whenever a way is checked.
     */
    private void setOnClick(LinearLayout layout) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before clearing the box so the text watcher returns early and does not zero
                // the amount that is chosen next.
                isClickIcon = true;
                xysdk_other_sum.setText("");
                int i = 0;
                for (i = 0; i < view_list.size(); i++) {
                    if (view_list.get(i) == layout) {
                        view_list.get(i).setSelected(true);
                        text_list.get(i).setTextColor(Color.parseColor("#ffffff"));
                        coin_text_list.get(i).setTextColor(Color.parseColor("#ffffff"));
                        // Index-to-amount map in hundredths, matching countData times 100: 0 gives
                        // 2000 (20.00) and 5 gives 200000 (2000.00).
                        switch (i) {
                            case 0:
                                rechargeAmount = 2000;
                                break;
                            case 1:
                                rechargeAmount = 10000;
                                break;
                            case 2:
                                rechargeAmount = 30000;
                                break;
                            case 3:
                                rechargeAmount = 50000;
                                break;
                            case 4:
                                rechargeAmount = 100000;
                                break;
                            case 5:
                                rechargeAmount = 200000;
                                break;
                        }

                    } else {
                        view_list.get(i).setSelected(false);
                        text_list.get(i).setTextColor(Color.parseColor("#333333"));
                        coin_text_list.get(i).setTextColor(Color.parseColor("#333333"));
                    }
                }
                // Keeps the order amount equal to the tile, then shows it in coins: 10000 is shown
                // as "100.00个".
                paymentInfo.setAmount(rechargeAmount);
                xysdk_recharge_coin.setText(df.format(rechargeAmount / 100.0) + "个");
                updateRebateInfo();

                // With a checked way the button is green and clickable; otherwise it is grey and
                // both listeners are removed, so it cannot start a payment.
                if (checkPayWay()) {
                    pay_next.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                    pay_next.setOnClickListener(pay_btn);
                    LayoutHelper.setPressEffect(RechargeActivity.this, pay_next);
                } else {
                    pay_next.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                    pay_next.setOnClickListener(null);
                    pay_next.setOnTouchListener(null);
                }
            }
        });
    }

    /**
     * Used on the scroll view and on every tile; on finger down it drops the custom box and clears
     * every tile highlight.
     */
    private void setOnTouch(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // This runs before the tile's click, and onTouch returns false, so the click
                    // listener still fires on release and re-selects the touched tile.
                    case MotionEvent.ACTION_DOWN:
                        // Does nothing until init has filled the tile lists.
                        if (coin_text_list.size() > 0 && text_list.size() > 0) {
                            isClickIcon = false;
                            xysdk_other_sum.clearFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(xysdk_other_sum.getWindowToken(), 0);
                            xysdk_other_sum.clearFocus();
                            // The box is made non-focusable so it cannot take focus back; its own
                            // touch listener makes it focusable again when it is touched directly.
                            xysdk_other_sum.setFocusableInTouchMode(false);
                            xysdk_other_sum.setFocusable(false);
                            // With isClickIcon now false, clearing the box goes through
                            // onTextChanged, which sets rechargeAmount to 0 and greys the pay
                            // button until a tile click sets a new amount.
                            xysdk_other_sum.setText("");
                            for (int i = 0; i < view_list.size(); i++) {
                                view_list.get(i).setSelected(false);
                                text_list.get(i).setTextColor(Color.parseColor("#333333"));
                                coin_text_list.get(i).setTextColor(Color.parseColor("#333333"));
                            }
                        }
                        break;
                }
                // Returns false so scrolling and tile clicks still receive the event.
                return false;
            }

        });
    }

    /**
     * One receiver serves three actions: a finish request, a payment-finish notice, and package
     * installs; unregisterReceiver in onDestroy removes all of its registrations at once.
     */
    private void setReceiver() {
        rechargeActivityFinishBroad = new RechargeActivityFinishBroad();
        registerAppReceiver(rechargeActivityFinishBroad, new IntentFilter("XYSDK_RechargeActivity_Finish"));
        registerAppReceiver(rechargeActivityFinishBroad, new IntentFilter("XYSDK_WXPAY_FINISH"));
        // Package-added is a system broadcast that carries the package as a "package:" data URI,
        // so the filter needs that data scheme to match it; it is registered with plain
        // registerReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        registerReceiver(rechargeActivityFinishBroad, intentFilter);
    }

    /**
     * Registers the app-internal actions without exposing the receiver to other apps: API 33 and
     * up use the not-exported flag, and older versions require senders to hold a permission named
     * after this package.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Rewrites the six tiles' price, coin and rebate labels from SignInData.stageRebates; when
     * there are no stages, each tile shows its plain price and the same number of coins.
     */
    final void updateCountView() {
        ArrayList<Map<String, String>> stageRebates = SignInData.stageRebates;
        // With null stages no rebate label is shown, and coins equal the price, e.g. "得100逍遥币".
        if (stageRebates == null) {
            for (int i = countData.length - 1; i >= 0; i--) {
                rebateList.get(i).setVisibility(View.GONE);
                text_list.get(i).setText(countData[i] + "元");
                coin_text_list.get(i).setText("得" + countData[i] + "逍遥币");
            }
        } else {
            // With stages loaded but a recharge flag off, only the rebate tags are hidden; the
            // price and coin texts keep their previous values.
            if (!XYSdkState.rechargeOpen || !XYSdkState.qrCodeEnabled) {
                for (int i = countData.length - 1; i >= 0; i--) {
                    rebateList.get(i).setVisibility(View.GONE);
                }
                return;
            }
            for (int i = countData.length - 1; i >= 0; i--) {
                // The highest tier the button's amount reaches, as updateRebateInfo picks it.
                Map<String, String> stage = null;
                // Scans the stages from the end and keeps the first one whose minmoney, in
                // hundredths, the tile amount reaches; a non-numeric minmoney throws
                // NumberFormatException.
                for (int j = stageRebates.size() - 1; j >= 0 && stage == null; j--) {
                    if (Integer.parseInt(countData[i]) * 100 >= Integer.parseInt(stageRebates.get(j).get("minmoney"))) {
                        stage = stageRebates.get(j);
                    }
                }
                if (stage != null) {
                    int rebateRatio = Integer.parseInt(stage.get("rebateratio"));
                    // Integer arithmetic in hundredths divided by 10000: for the "100" tile with
                    // ratio 5, 10000 * 5 / 10000 = 5 coins.
                    rebateAmount = Integer.parseInt(countData[i]) * 100 * rebateRatio / 10000;
                    text_list.get(i).setText(countData[i] + "元");
                    rebateList.get(i).setVisibility(View.VISIBLE);
                    rebateList.get(i).setText("返利" + rebateRatio + "%");
                    // An int plus a double, so the text shows a decimal, e.g. 100 + 5.0 gives
                    // "得105.0逍遥币".
                    coin_text_list.get(i).setText("得" + (Integer.parseInt(countData[i]) + Double.parseDouble(df.format(rebateAmount))) + "逍遥币");
                } else {
                    rebateList.get(i).setVisibility(View.GONE);
                    text_list.get(i).setText(countData[i] + "元");
                    coin_text_list.get(i).setText("得" + countData[i] + "逍遥币");
                }
            }
        }
    }


    /**
     * Sets the line under the amount from the rebate rules for the current rechargeAmount; the
     * line is shown only when both recharge flags are on and a rebate applies.
     */
    final void updateRebateInfo() {
        int adVisibility = View.VISIBLE;
        // The month first-recharge rebate takes priority: it applies only while privilegeUsed is
        // 0, the screen is in month mode (isPrerogative) and the month rate is positive.
        if (SignInData.privilegeUsed == 0 && isPrerogative && SignInData.monthRechargeRebate > 0) {
            // Hundredths times a percent, then divided by 100 to give coins: 10000 at a rate of 10
            // gives 10000 * 0.10 / 100 = 10.00.
            rebateAmount = 1d * rechargeAmount * (1d * SignInData.monthRechargeRebate / 100) / 100;
            adTextView.setText("月首充返利：" + df.format(rebateAmount) + "个");
        } else if (null != SignInData.rebateType && !"none".equals(SignInData.rebateType)) {
            // For "random" the line shows only the maximum percent and leaves rebateAmount
            // unchanged; a rebate type other than random, stage or none leaves the text as it was
            // but still visible.
            if ("random".equals(SignInData.rebateType)) {
                adTextView.setText("( 返利逍遥币：最高" + SignInData.maxRebate + "%随机额外返利 )");
            } else if ("stage".equals(SignInData.rebateType)) {
                // Starts from 0, so an amount below every stage's minmoney shows "0.00个".
                rebateAmount = 0.00;
                ArrayList<Map<String, String>> stageRebates = SignInData.stageRebates;
                for (int i = stageRebates.size() - 1; i >= 0; i--) {
                    if (rechargeAmount < Integer.parseInt(stageRebates.get(i).get("minmoney"))) {
                        continue;
                    }
                    int rebateRatio = Integer.parseInt(stageRebates.get(i).get("rebateratio"));
                    // The same tier choice as updateCountView, but floored in double arithmetic:
                    // 10000 at ratio 5 gives floor(5.0) = 5, shown as "5.00".
                    rebateAmount = Math.floor(1d * rechargeAmount * rebateRatio / 10000);
                    break;
                }
                adTextView.setText("( 返利逍遥币：" + df.format(rebateAmount) + "个 )");
            }
        } else {
            // 无返利时隐藏返利提示
            adVisibility = View.GONE;
        }
        // Both recharge flags must be on for the line to appear, whatever branch ran above.
        xysdk_ad_layout.setVisibility(XYSdkState.rechargeOpen && XYSdkState.qrCodeEnabled ? adVisibility : View.GONE);
    }

    /**
     * Starts a payment: it checks the amount range, maps the checked way's display name to a
     * channel code, calls the matching PaymentTask method, and remembers that name for the next
     * open.
     */
    View.OnClickListener pay_btn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DeviceInfoReporter.reportClick(parent + "-charge", "14", "");

            // Copied here rather than in init, because onCreate sets requestedRebateType only
            // after init has run.
            paymentInfo.setCustomInfo(requestedRebateType);
            PaymentTask task = new PaymentTask(handler);
            // Accepts 100 to 2000000 hundredths, i.e. 1.00 to 20000.00, the range given in the
            // hint below.
            if (rechargeAmount != 0 && rechargeAmount >= 100 && rechargeAmount <= 2000000) {

                // The loading dialog stays up until a handler reply or onActivityResult dismisses
                // it.
                loading_dialog.showDialog(1, 4, "正在转向支付页面");

                PayWay payWay = getPayWay();
                if (payWay == null || payWay.getName() == null) {
                    loading_dialog.dismiss();
                }
                assert payWay != null;
                // Names are matched exactly against the registry's display names; a name not
                // listed here starts no PaymentTask call.
                if (payWay.getName().equals("支付宝")) {
                    currPayChannel = "alipay";
                    task.doMobilePay(currPayChannel, paymentInfo);
                } else if (payWay.getName().equals("银联手机支付")) {
                    currPayChannel = "upacp";
                    task.doMobilePay(currPayChannel, paymentInfo);
                } else if (payWay.getName().equals("支付宝扫码支付")) {
                    // QR channels use doQrPay; the channel code stays in currPayChannel so handler
                    // case 2001 can open the matching QR screen.
                    currPayChannel = "alipay_qr";
                    task.doQrPay(currPayChannel, paymentInfo);
                } else if (payWay.getName().equals("微信扫码支付")) {
                    currPayChannel = "wx_pub_qr";
                    task.doQrPay(currPayChannel, paymentInfo);
                } else if (payWay.getName().equals("QQ钱包")) {
                    currPayChannel = "qpay";
                    task.doMobilePay(currPayChannel, paymentInfo);
                } else if (payWay.getName().equals("百度钱包")) {
                    currPayChannel = "bfb";
                    task.doMobilePay(currPayChannel, paymentInfo);
                } else if (payWay.getName().equals("微信支付")) {
                    currPayChannel = "wx_wap";
                    task.doWxH5Pay(currPayChannel, paymentInfo);
                }
                // Stored under "payAlways", which initPayList reads to move this way to the top,
                // checked, on the next open.
                PreferenceHelper.putString2(RechargeActivity.this, "payAlways", payWay.getName() !=null? payWay.getName():"");
            } else {
                // Shown for an amount of 0 or one outside the range; no PaymentTask call is made.
                dialog_info.showDialogTimeout(0, "请填选1~20000.00内的充值金额", 1500,
                        new HintCallback() {
                            @Override
                            public void aftertClick() {
                            }
                        });

            }
        }
    };


    /**
     * Handles the three actions registered in setReceiver.
     */
    private class RechargeActivityFinishBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The finish request goes through the handler as CLOSE_STATUS, which calls back().
            if (action.equals("XYSDK_RechargeActivity_Finish")) {
                handler.sendEmptyMessage(CLOSE_STATUS);
            } else if (action.equals("XYSDK_WXPAY_FINISH")) {
                String username = intent.getStringExtra("username");
                // Only a notice for the signed-in username opens the success screen and closes
                // this one; a missing or different name is ignored.
                if (username != null && username.equals(XYSdkState.username)) {
                    Intent intent1 = new Intent(RechargeActivity.this, PaySuccessActivity.class);
                    intent1.putExtra("SuccessMode", "RechargeActivity");
                    intent1.putExtra("paytype", "PAY");
                    intent1.putExtra("Category", category);
                    startActivity(intent1);
                    back();
                }
            } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                // The scheme-specific part of the "package:" URI is the installed package name;
                // only the one name checked here restarts the stored XYSdkState.paymentInfo.
                String packageName = intent.getData().getSchemeSpecificPart();
                if (packageName != null && "com.lorretra.xypay".equals(packageName)) {
                    XYSdkState.startPayment(RechargeActivity.this, XYSdkState.paymentInfo);
                }
            }
        }
    }

    /**
     * Handles the Enter key from any focused view: it hides the keyboard, moves focus to the
     * scroll view so the custom box loses it, and consumes the event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Matches both the key-down and the key-up of Enter, and returns true for both, so the
        // focused field never receives Enter.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            //如果是回车键则收起键盘
            InputMethodManager intm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            intm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            xysdk_recharge_main_ScrollView.setFocusable(true);
            xysdk_recharge_main_ScrollView.setFocusableInTouchMode(true);
            xysdk_recharge_main_ScrollView.requestFocus();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Builds the whole screen in order: window flags before setContentView, the layout for the
     * current orientation, the pay-way grid, the receiver, the dialogs, the order defaults, then
     * the views, the restored amount and the listeners.
     */
    public void init() {
        // The no-title feature must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Portrait and landscape each have their own layout; every later findViewById depends on
        // which one was set.
        int ori = getResources().getConfiguration().orientation; //获取屏幕方向
        Intent intent = getIntent();
        category = intent.getStringExtra("Category");
        parent = intent.getStringExtra("parent");
        DeviceInfoReporter.reportDetail("charge", parent);
        // The reported detail uses the "parent" extra, which also prefixes every "-charge" click
        // report.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_recharge_dialog_portrait"));
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_recharge_dialog_landscape"));
        }
        // initPayList must run before the adapter is built, since the adapter keeps the same list
        // and reads its size at construction.
        initPayList();
        MyGridView payWayList = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_pay_way_list"));
        // The click callback checks only the tapped way, re-evaluates the pay button and redraws
        // the grid so the check boxes follow.
        final PayItemAdapter adapter = new PayItemAdapter(this, this.payWayList);
        adapter.setItemClickListener(new GridViewItemClickListener() {
            @Override
            public void click(int index) {
                // 设置支付方式
                for(int i=0;i<RechargeActivity.this.payWayList.size();i++){
                    RechargeActivity.this.payWayList.get(i).setChecked(false);
                }
                RechargeActivity.this.payWayList.get(index).setChecked(true);
                if (checkPayWay()) {
                    pay_next.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                    pay_next.setOnClickListener(pay_btn);
                    LayoutHelper.setPressEffect(RechargeActivity.this, pay_next);
                } else {
                    pay_next.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                    pay_next.setOnClickListener(null);
                    pay_next.setOnTouchListener(null);
                }
                adapter.notifyDataSetChanged();
            }
        });
        payWayList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // more
        LinearLayout morePayWay = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_pay_more_ways"));
        // With more than four ways the adapter shows only the first four; the "more" button, sized
        // to two thirds of the screen width, reveals the rest and then hides itself.
        if(this.payWayList.size() > 4){
            morePayWay.setVisibility(View.VISIBLE);
            morePayWay.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels * 2/3;
            morePayWay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击更多支付方式
                    adapter.setHaveHide();
                    v.setVisibility(View.GONE);
                }
            });
        }else{
            morePayWay.setVisibility(View.GONE);
        }

        // Registered here; onDestroy unregisters it.
        setReceiver();
        // HALF_DOWN rounds an exact tie down, e.g. 0.125 formats as "0.12" rather than "0.13".
        df.setRoundingMode(RoundingMode.HALF_DOWN);
        view_list = new ArrayList<LinearLayout>();
        text_list = new ArrayList<TextView>();
        coin_text_list = new ArrayList<TextView>();
        rebateList = new ArrayList<>();
        // Separate dialogs for info, errors and loading, so a message can show while the loading
        // state is dismissed on its own.
        dialog_info = new HintDialog(this, "XYSDKHintDialog");
        dialog_error = new HintDialog(this, "XYSDKHintDialog");
        loading_dialog = new HintDialog(this, "XYSDKHintDialog");
        loading_data = new HintDialog(this, "XYSDKHintDialogTransparent");

        // Fixed order defaults; only the amount and custom info change later, and the shared
        // XYSdkState.lastPaymentInfo points at this same object.
        paymentInfo = new PaymentInfo();
        paymentInfo.setProductName("逍遥币充值");
        paymentInfo.setTradeno("开发者自定义外部订单号");
        paymentInfo.setCustomInfo(requestedRebateType);
        paymentInfo.setProductBody("逍遥币充值");
        paymentInfo.setBalance(0);
        paymentInfo.setRoleId("123456");
        paymentInfo.setServerId("123456789");
        paymentInfo.setServerName("逍遥专服");
        paymentInfo.setRoleLevel("10");
        paymentInfo.setRoleName("逍遥君");
        paymentInfo.setVipLevel("1");
        XYSdkState.lastPaymentInfo = paymentInfo;

        LinearLayout backBtn = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_back_btn"));
        LinearLayout ll1 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_linear1"));
        LinearLayout ll2 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_linear2"));
        LinearLayout ll3 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_linear3"));
        LinearLayout ll4 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_linear4"));
        LinearLayout ll5 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_linear5"));
        LinearLayout ll6 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_linear6"));
        pay_next = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_pay_next"));
        xysdk_recharge_main_ScrollView = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_recharge_main"));
        xysdk_recharge_coin = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_recharge_coin"));

        final TextView textView1 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_sum_text_1"));
        final TextView textView2 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_sum_text_2"));
        final TextView textView3 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_sum_text_3"));
        final TextView textView4 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_sum_text_4"));
        final TextView textView5 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_sum_text_5"));
        final TextView textView6 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_sum_text_6"));
        final TextView textView7 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_text_1"));
        final TextView textView8 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_text_2"));
        final TextView textView9 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_text_3"));
        final TextView textView10 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_text_4"));
        final TextView textView11 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_text_5"));
        final TextView textView12 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_text_6"));
        final TextView rebateText1 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "rebateTextView1"));
        final TextView rebateText2 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "rebateTextView2"));
        final TextView rebateText3 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "rebateTextView3"));
        final TextView rebateText4 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "rebateTextView4"));
        final TextView rebateText5 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "rebateTextView5"));
        final TextView rebateText6 = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "rebateTextView6"));

        monthInfoLayout = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "monthInfoLayout"));
        xysdk_other_sum = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_other_sum"));
        adTextView = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_ad"));
        xysdk_ad_layout = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_ad_layout"));
        xyMoreInfoImageView = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xyMoreInfoImageView"));

        // The order of the adds gives each tile its index: the first view here gets the 2000
        // amount in setOnClick and countData[0] in updateCountView.
        view_list.add(ll1);
        view_list.add(ll2);
        view_list.add(ll3);
        view_list.add(ll4);
        view_list.add(ll5);
        view_list.add(ll6);

        text_list.add(textView1);
        text_list.add(textView2);
        text_list.add(textView3);
        text_list.add(textView4);
        text_list.add(textView5);
        text_list.add(textView6);

        coin_text_list.add(textView7);
        coin_text_list.add(textView8);
        coin_text_list.add(textView9);
        coin_text_list.add(textView10);
        coin_text_list.add(textView11);
        coin_text_list.add(textView12);

        rebateList.add(rebateText1);
        rebateList.add(rebateText2);
        rebateList.add(rebateText3);
        rebateList.add(rebateText4);
        rebateList.add(rebateText5);
        rebateList.add(rebateText6);

        xysdk_other_sum.clearFocus();
        // 充值框上次充值金额的回显 .
        rechargeAmount = Integer.parseInt(GlobalState.lastRechargeAmount);
        // Restores the amount saved by updateRechargeData and shows it, e.g. "10000" is shown as
        // "100.00个"; a non-numeric saved value throws NumberFormatException here.
        paymentInfo.setAmount(rechargeAmount);
        xysdk_recharge_coin.setText(df.format(rechargeAmount / 100.0) + "个");
        // The text watcher is attached only further down, so restoring the typed text here does
        // not recompute the amount.
        xysdk_other_sum.setText(GlobalState.lastOtherAmount);

        // Focus goes to the scroll view and the box is made non-focusable, so the keyboard does
        // not open on entry.
        xysdk_recharge_main_ScrollView.setFocusable(true);
        xysdk_recharge_main_ScrollView.setFocusableInTouchMode(true);
        xysdk_recharge_main_ScrollView.requestFocus();
        xysdk_other_sum.setFocusable(false);
        xysdk_other_sum.setFocusableInTouchMode(false);
        // Only when no custom text was saved is a tile highlighted, and only if the amount equals
        // one of the six tile amounts; any other amount leaves all tiles plain.
        if ("".equals(GlobalState.lastOtherAmount)) {
            if (rechargeAmount == 2000) {
                ll1.setSelected(true);
                textView1.setTextColor(Color.parseColor("#ffffff"));
                textView7.setTextColor(Color.parseColor("#ffffff"));
            } else if (rechargeAmount == 10000) {
                ll2.setSelected(true);
                textView2.setTextColor(Color.parseColor("#ffffff"));
                textView8.setTextColor(Color.parseColor("#ffffff"));
            } else if (rechargeAmount == 30000) {
                ll3.setSelected(true);
                textView3.setTextColor(Color.parseColor("#ffffff"));
                textView9.setTextColor(Color.parseColor("#ffffff"));
            } else if (rechargeAmount == 50000) {
                ll4.setSelected(true);
                textView4.setTextColor(Color.parseColor("#ffffff"));
                textView10.setTextColor(Color.parseColor("#ffffff"));
            } else if (rechargeAmount == 100000) {
                ll5.setSelected(true);
                textView5.setTextColor(Color.parseColor("#ffffff"));
                textView11.setTextColor(Color.parseColor("#ffffff"));
            } else if (rechargeAmount == 200000) {
                ll6.setSelected(true);
                textView6.setTextColor(Color.parseColor("#ffffff"));
                textView12.setTextColor(Color.parseColor("#ffffff"));
            }
        }

        // Touching the box makes it focusable again, undoing setOnTouch and the startup state so
        // that typing can begin.
        xysdk_other_sum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returns false after this, so the box's own touch handling still places
                        // the cursor.
                        xysdk_other_sum.setFocusable(true);
                        xysdk_other_sum.setFocusableInTouchMode(true);
                        break;
                }
                return false;
            }
        });

        // A touch anywhere on the scroll view drops the tile and custom amounts until a new one is
        // chosen.
        setOnTouch(xysdk_recharge_main_ScrollView);

        // The pay button starts clickable; later changes to the amount or the way grey it out or
        // re-enable it.
        pay_next.setOnClickListener(pay_btn);

        // 返回
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // Every tile gets both listeners: the touch on finger down clears everything, and the
        // click on release picks that tile.
        for (int j = 0; j < view_list.size(); j++) {
            setOnClick(view_list.get(j));
            setOnTouch(view_list.get(j));
        }

        //设置xysdk_other_sum edittext只能输入两位小数，如inputType="numberDecimal"
        xysdk_other_sum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            // Turns typed text into rechargeAmount and clears every tile highlight, unless a tile
            // click is clearing the box.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // True only while a tile click has just cleared the box; set to false by the box
                // click or by a touch on the scroll view or a tile.
                if (isClickIcon) {
                    return;
                }
                // Typing replaces any tile choice, so every tile is shown unselected.
                for (int j = 0; j < view_list.size(); j++) {
                    view_list.get(j).setSelected(false);
                    text_list.get(j).setTextColor(Color.parseColor("#333333"));
                    coin_text_list.get(j).setTextColor(Color.parseColor("#333333"));
                }

                String str = s.toString();
                // Text that is empty, a lone dot or a form of zero gives 0; other text is parsed
                // as a double, and text that is not a number throws NumberFormatException.
                if (!(str.equals("") || str.equals(".") || str.equals("0") || str.equals("0.") || str.equals("0.0") || str.equals("0.00"))) {
                    double othAmount = Double.valueOf(str);
                    // Rounded to the nearest hundredth: "12.5" gives 1250 and "0.015" gives 2.
                    rechargeAmount = (int) Math.round(othAmount * 100);
                } else {
                    rechargeAmount = 0;
                }
                xysdk_recharge_coin.setText(df.format(rechargeAmount / 100.0) + "个");
                // The pay button is enabled only for a positive amount with a checked way; range
                // checks wait for the click.
                if (rechargeAmount > 0 && checkPayWay()) {
                    pay_next.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                    pay_next.setOnClickListener(pay_btn);
                    LayoutHelper.setPressEffect(RechargeActivity.this, pay_next);
                } else {
                    pay_next.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                    pay_next.setOnClickListener(null);
                    pay_next.setOnTouchListener(null);
                }

                // Written after the button update so the order amount and rebate line always
                // follow the text.
                paymentInfo.setAmount(rechargeAmount);
                updateRebateInfo();
            }

            // Keeps at most two digits after the dot by deleting the digit right after the second
            // decimal.
            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();

                //判断是否有.，没有或在开头，直接返回
                int posDot = temp.indexOf(".");
                // No dot, or a dot in the first position, is left as typed.
                if (posDot <= 0) return;

                //只能输入保留2位小数
                if (temp.length() - posDot - 1 > 2) {
                    // Changing s inside afterTextChanged runs the watchers again, so extra digits
                    // go one per pass: "1.2345" becomes "1.235" and then "1.23".
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });

        // A click on the box switches input to the text, so onTextChanged stops returning early.
        xysdk_other_sum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickIcon = false;
            }
        });
        // The info icon goes through handler case 2, the same path as messages 2005 and 3005.
        xyMoreInfoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Handles the return from the charge payment activity started in handler case 2002.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAYMENT) {
            //支付页面返回处理
            if (resultCode == Activity.RESULT_OK) {
                // The extras hold "pay_result" plus error and extra messages; only the result
                // value decides what is shown.
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "cancel"  - user canceld
                 * "invalid" - payment plugin not installed
                 */
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                // On success it opens the success screen with this flow's category and closes this
                // screen through back(); the other results only show a short dialog.
                if ("success".equals(result)) {
                    Intent intent = new Intent(RechargeActivity.this, PaySuccessActivity.class);
                    intent.putExtra("SuccessMode", "RechargeActivity");
                    intent.putExtra("paytype", "PAY");
                    intent.putExtra("Category", category);
                    startActivity(intent);
                    back();
                } else if ("fail".equals(result)) {
                    dialog_error.showDialogTimeout(3, "支付失败，请重新尝试", 1500,
                            new HintCallback() {
                                @Override
                                public void aftertClick() {

                                }
                            });
                } else if ("cancel".equals(result)) {
                    dialog_info.showDialogTimeout(0, "取消支付", 1500,
                            new HintCallback() {
                                @Override
                                public void aftertClick() {

                                }
                            });
                } else if ("invalid".equals(result)) {
                    dialog_info.showDialogTimeout(0, "未安装支付插件", 1500,
                            new HintCallback() {
                                @Override
                                public void aftertClick() {

                                }
                            });
                }
                // Runs for every RESULT_OK, so the loading dialog from pay_btn is closed whatever
                // the result.
                loading_dialog.dismiss();
                // Puts the click listener back so the user can try again after a failure or
                // cancel.
                pay_next.setOnClickListener(pay_btn);
            }
        }
    }

    /**
     * init runs first because the blocks below use monthInfoLayout and override the category read
     * from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        if (GlobalState.isPaying) {
            isPrerogative = true;
            requestedRebateType = "month_recharge_privilege";
        } else {
            isPrerogative = false;
            requestedRebateType = "recharge_rebate";
        }


        // vipRecharge decides the mode: it shows or hides the month panel, sets the rebate type
        // sent with the order, sets the category handed to the payment and success screens, and
        // sets isPrerogative for updateRebateInfo.
        if (GlobalState.vipRecharge) {
            monthInfoLayout.setVisibility(View.VISIBLE);
            requestedRebateType = "month_recharge_privilege";
            category = "monthrecharge";
            isPrerogative = true;
        } else {
            monthInfoLayout.setVisibility(View.GONE);
            requestedRebateType = "recharge_rebate";
            category = "recharge";
            isPrerogative = false;
        }

        // Posted rather than called directly, so the labels are drawn after onCreate returns, with
        // the mode chosen above.
        handler.sendEmptyMessage(REFRESH);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd"); //创建简单日期格式化类
        String date = simpleDateFormat.format(System.currentTimeMillis());
        // Saves today's date under a key built from the username plus "lastRecharge", formatted as
        // yyyy-MM-dd.
        PreferenceHelper.putString2(RechargeActivity.this, XYSdkState.username + "lastRecharge", date);
    }

    /**
     * Each time the screen returns it redraws from the cached SignInData and asks ApiClient, with
     * this handler, for level or rebate data only when SignInData reports it missing.
     */
    @Override
    protected void onResume() {
        handler.sendEmptyMessage(REFRESH);
        // The replies parsed by handler cases 2010 and 2009 redraw again after SignInData is
        // filled.
        if (SignInData.isLevelInfoMissing()) {
            ApiClient.requestLevelInfo(handler);
        }
        if (SignInData.isRebateMissing()) {
            ApiClient.requestRebateInfo(handler);
        }
        super.onResume();
    }

    /**
     * The first press of the back key goes through back() so the exit is reported; held-key
     * repeats fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Unregisters the receiver, closes any dialog still open, and saves the amount state for the
     * next open.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // One call removes every filter registered for this receiver in setReceiver.
        unregisterReceiver(rechargeActivityFinishBroad);
        if (loading_dialog != null)
            loading_dialog.dismiss();
        if (dialog_info != null)
            dialog_info.dismiss();
        if (dialog_error != null)
            dialog_error.dismiss();
        if (loading_data != null)
            loading_data.dismiss();
        // Runs last, after the dialogs are closed, while the views still hold the final amount and
        // text.
        updateRechargeData();

    }

    /**
     * Saves the typed text and the amount in hundredths; init reads both back, and an empty saved
     * text means a tile's amount is restored as that tile's highlight.
     */
    private void updateRechargeData() {
        GlobalState.lastOtherAmount = xysdk_other_sum.getText().toString();
        GlobalState.lastRechargeAmount = String.valueOf(rechargeAmount);
    }

    /**
     * Grid adapter over the pay ways; it shows four rows until setHaveHide and sends row clicks to
     * the listener as positions.
     */
    class PayItemAdapter extends BaseAdapter {
        private boolean haveHide;
        List<PayWay> list;
        private Context context;
        GridViewItemClickListener itemClickListener;

        public PayItemAdapter(final Context context, List<PayWay> list) {
            this.context = context;
            this.list = list;
            // Decided once at construction: with more than four ways, only four rows are shown.
            haveHide = list.size() > 4;
        }

        /**
         * Called by the "more" button to show every way and redraw.
         */
        final void setHaveHide() {
            haveHide = false;
            notifyDataSetChanged();
        }

        /**
         * Four while rows are hidden, otherwise the full list, so the rows shown are always the
         * first four in list order.
         */
        @Override
        public int getCount() {
            if(haveHide) return 4;
            else return list.size();
        }
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call instead of reusing convertView, then fills the icon,
         * the name and the check state from the way at that position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 自定义布局
            View layout = LayoutInflater.from(context).inflate(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_pay_item"), null);
            // Ids are looked up by name through ResourceIds, like every view lookup on this
            // screen.
            ImageView icon = layout.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_pay_icon"));
            TextView content = layout.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_pay_content"));
            CheckBox select = layout.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_pay_way"));
            icon.setImageResource(list.get(position).getIconResId());
            content.setText(list.get(position).getName());
            select.setChecked(list.get(position).isChecked());
            // The position is captured for the click, so the listener learns which way in the list
            // was tapped.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.click(position);
                    }
                }
            });
            return layout;
        }

        public void setItemClickListener(GridViewItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Callback from a grid row to the activity, carrying the index of the tapped way in the list.
     */
    interface GridViewItemClickListener {
        void click(int index);
    }
}
