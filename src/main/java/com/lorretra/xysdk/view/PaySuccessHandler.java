/*
 * Updates a payment-success screen in response to messages posted to its activity's handler.
 * Messages 2011 and 2028 parse JSON replies into rebate fields in SignInData and a coupon count on
 * the activity. Message 3012 carries no data. Each of these three then posts message 1, which
 * redraws the screen from the XYSdkState payment info, the rebate fields and the coupon count.
 * Message 2004 snapshots the SignInData points and experience, parses a user-info reply, and
 * toasts the difference. Amounts are kept as integer hundredths and divided by 100 only for
 * display.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.GlobalState;
import com.lorretra.xysdk.tools.PreferenceHelper;
import com.lorretra.xysdk.view.common.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class PaySuccessHandler extends Handler {
    final PaySuccessActivity activity;

    PaySuccessHandler(PaySuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {

        switch (message.what) {
            case 1:
                // A successMode of "RechargeActivity" selects the recharge layout, which is built
                // from lastPaymentInfo. Any other value, including null, selects the product
                // layout, which is built from paymentInfo.
                if (this.activity.successMode != null && "RechargeActivity".equals(this.activity.successMode)) {
                    this.activity.paySuccessText.setText("\u5145\u503c\u6210\u529f");
                    this.activity.userNameLayout.setVisibility(View.GONE);
                    this.activity.userPurseLayout.setVisibility(View.VISIBLE);
                    this.activity.productNameLayout.setVisibility(View.GONE);
                    this.activity.rechargeProductLayout.setVisibility(View.VISIBLE);
                    double price = XYSdkState.lastPaymentInfo.getAmount();
                    // The division is done in double, so an amount of 600 becomes 6.0 before
                    // moneyFormat formats it for the product name and purse lines.
                    price /= 100;
                    this.activity.rechargeProductNameText.setText(new StringBuilder(String.valueOf(this.activity.moneyFormat.format(price))).append("\u4e2a\u900d\u9065\u5e01").toString());
                    this.activity.splitLine3.setVisibility(View.VISIBLE);
                    this.activity.splitLine0.setVisibility(View.GONE);
                    // This line concatenates the raw double instead of using moneyFormat, so 600
                    // shows as 6.0 after the prefix.
                    this.activity.productMoneyText.setText("\uffe5" + price);
                    this.activity.userPurseText.setText(new StringBuilder(String.valueOf(this.activity.moneyFormat.format(price))).append("\u4e2a\u900d\u9065\u5e01").toString());
                }
                else {
                    this.activity.userNameText.setText(XYSdkState.paymentInfo.getRoleName());
                    this.activity.productNameText.setText(XYSdkState.paymentInfo.getProductName());
                    // With a coupon selected, a nonzero ticketRate is a percentage of the price:
                    // rate 80 on 1000 gives 1000 * 0.8 / 100 = 8.0. With a zero rate,
                    // ticketReduceAmount is subtracted instead: 1000 - 200 gives 8.0.
                    if (GlobalState.ticketSelected) {
                        if (GlobalState.ticketRate != 0) {
                            double result = GlobalState.ticketRate;
                            result /= 100;
                            this.activity.productMoneyText.setText("\uffe5 " + XYSdkState.paymentInfo.getAmount() * result / 100.0);
                        }
                        else {
                            this.activity.productMoneyText.setText("\uffe5 " + (XYSdkState.paymentInfo.getAmount() - GlobalState.ticketReduceAmount) / 100.0);
                        }
                    }
                    else {
                        this.activity.productMoneyText.setText("\uffe5" + XYSdkState.paymentInfo.getAmount() / 100.0);
                    }
                }
                // A rebateAmount of zero or less hides the rebate row, including the -1 that the
                // else branch stores after showing a rebate. The purse text then shows the paid
                // amount. If successMode is neither name, result stays 0.
                if (SignInData.rebateAmount <= 0) {
                    this.activity.splitLine2.setVisibility(View.GONE);
                    this.activity.rechargeLayout.setVisibility(View.GONE);
                    double result = 0;
                    if ("RechargeActivity".equals(this.activity.successMode)) {
                        result = XYSdkState.lastPaymentInfo.getAmount();
                        result /= 100;
                    }
                    else if ("PayActivity".equals(this.activity.successMode)) {
                        result = XYSdkState.paymentInfo.getAmount();
                        result /= 100;
                    }
                    this.activity.userPurseText.setText(new StringBuilder(String.valueOf(this.activity.moneyFormat.format(result))).append("\u4e2a\u900d\u9065\u5e01").toString());
                }
                else {
                    this.activity.rechargeLayout.setVisibility(View.VISIBLE);
                    this.activity.splitLine2.setVisibility(View.VISIBLE);
                    double rebate = SignInData.rebateAmount; 
                    rebate /= 100;
                    this.activity.rebateMoneyText.setText(new StringBuilder(String.valueOf(this.activity.moneyFormat.format(rebate))).append("\u4e2a\u900d\u9065\u5e01").toString());
                    // The expiry suffix is shown or hidden together with each rebate, so a later
                    // redraw never keeps a stale date visible.
                    if (SignInData.rebateEndDate != "") {
                        this.activity.expiryDateText.setVisibility(View.VISIBLE);
                        this.activity.expiryDateText.setText("(\u6709\u6548\u671f\u81f3" + SignInData.rebateEndDate + ")");
                    }
                    else {
                        this.activity.expiryDateText.setVisibility(View.GONE);
                    }
                    // For "pay_rebate" the purse text keeps the value set above and the rule text
                    // is shown. For any other category the purse text is replaced with the sum,
                    // e.g. 1000 + 200 shows 12.0.
                    if ("pay_rebate".equals(SignInData.rebateCategory)) {
                        this.activity.rechargeRebateText.setText("\u652f\u4ed8\u8fd4\u5229");
                        this.activity.xybRuleText.setVisibility(View.VISIBLE);
                    }
                    else {
                        this.activity.rechargeRebateText.setText("\u5145\u503c\u8fd4\u5229");
                        // recharged amount plus rebate, both in cents
                        rebate = XYSdkState.lastPaymentInfo.getAmount() + SignInData.rebateAmount;
                        rebate /= 100;
                        this.activity.userPurseText.setText(new StringBuilder(String.valueOf(this.activity.moneyFormat.format(rebate))).append("\u4e2a\u900d\u9065\u5e01").toString());
                    }
                    // Clearing the rebate fields means the next message 1 takes the no-rebate
                    // branch, so a rebate is displayed only once per parse.
                    SignInData.rebateAmount = -1;
                    SignInData.rebateCategory = null;
                    SignInData.rebateEndDate = null;
                }
                // The coupon notice is only ever shown here, never hidden. Once ticketCount
                // becomes positive, it stays visible for the life of the activity.
                if (this.activity.ticketCount > 0) {
                    this.activity.couponsNotifyLayout.setVisibility(View.VISIBLE);
                    this.activity.couponsCountText.setText(new StringBuilder(String.valueOf(this.activity.ticketCount)).toString());
                }
                return;
            case 2004:
                try {
                    // obj must be the reply String. Only JSONException is caught, so any other
                    // object type would throw out of the handler.
                    String response = (String)message.obj;
                    JSONObject result = new JSONObject(response);
                    // The values are captured before parseUserInfo overwrites them, so the gains
                    // are the differences. For example, points going from 100 to 130 records and
                    // toasts 30.
                    int point = SignInData.points;
                    int experience = SignInData.experience;
                    SignInData.parseUserInfo(result);
                    PreferenceHelper.markCenterPoint(this.activity, SignInData.points - point, SignInData.experience - experience);
                    int pointsGained = SignInData.points - point;
                    int experienceGained = SignInData.experience - experience;
                    ToastHelper.showRewardToast(this.activity, "\u652f\u4ed8\u6210\u529f", pointsGained, experienceGained, this.activity.ticketCount);
                }
                catch (JSONException e) {
                }
                return;
            case 2011:
                try {
                    String response1 = (String)message.obj;
                    JSONObject result1 = new JSONObject(response1);
                    // A parse failure is ignored, and the redraw below still runs with whatever
                    // SignInData already holds.
                    SignInData.parseRebates(result1);
                }
                catch (JSONException e1) {
                }
                this.activity.handler.sendEmptyMessage(1);
                return;
            case 2028:
                try {
                    String response2 = (String) message.obj;
                    JSONObject result2 = new JSONObject(response2);
                    // optInt yields 0 when "count" is absent, which keeps the coupon notice
                    // hidden.
                    this.activity.ticketCount = result2.optInt("count");
                }
                catch (JSONException e2) {
                }
                this.activity.handler.sendEmptyMessage(1);
                return;
            case 3012:
                // The redraw is only queued here. It runs after this call returns, so the toast
                // below is shown before the screen updates.
                this.activity.handler.sendEmptyMessage(1);
                if (XYSdkState.chargeId != "") {
                    Toast.makeText(this.activity, "\u5177\u4f53\u8fd4\u5229\u4fe1\u606f\u8bf7\u53c2\u8003\u900d\u9065\u94b1\u5305\u9875\u9762", Toast.LENGTH_LONG).show();
                }
                return;
            default:
                return;
        }
    }
}
