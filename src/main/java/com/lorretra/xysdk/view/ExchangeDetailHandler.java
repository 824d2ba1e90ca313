/*
 * Drives the points exchange screen from handler messages. Message 1 starts a loading animation on
 * the points image. Message 2 redraws the balance, exchange button, overdue section and rule text
 * from the static SignInData, and message 3 puts a question mark in place of the balance. Replies
 * 2004 and 2020 parse JSON into SignInData and then post 2, 3001 and 3004 post 3, and 2019 and
 * 3020 to 3024 close the progress dialog and show a timed result dialog. exchangeCount, set here,
 * is the upper bound that PointsInputWatcher holds typed amounts to.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.tools.PreferenceHelper;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.LayoutHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class ExchangeDetailHandler extends Handler {
    final ExchangeDetailActivity activity;

    ExchangeDetailHandler(ExchangeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // A new animation is loaded only when none exists or the current one has not
                // started, so repeated 1 messages do not restart a running spinner.
                if (this.activity.loadingAnimation == null || !this.activity.loadingAnimation.hasStarted()) {
                    this.activity.loadingAnimation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), ResourceIds.getResourceId(this.activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
                    this.activity.pointsImage.startAnimation(this.activity.loadingAnimation);
                    this.activity.pointsImage.setVisibility(View.VISIBLE);
                    this.activity.pointsImage.getBackground().setAlpha(255);
                    return;
                }
                return;
            case 2:
                // A negative balance skips this whole block and leaves the input and exchangeCount
                // as they were, but the rule text below is still updated.
                if (SignInData.points >= 0) {
                    this.activity.xycoinInput.setEnabled(true);
                    this.activity.pointsImage.setVisibility(View.GONE);
                    this.activity.pointsImage.clearAnimation();
                    this.activity.currentPoints.setText(String.valueOf(SignInData.points));
                    this.activity.exchangeCount = SignInData.points;
                    this.activity.pointsText.setVisibility(View.VISIBLE);
                    // The button is enabled only if an amount is already typed; with an empty
                    // field it is greyed and loses both its click and touch listeners.
                    if (!this.activity.xycoinInput.getText().toString().equals("")) {
                        this.activity.exchangeButton.setOnClickListener(this.activity.exchangeClickListener);
                        this.activity.exchangeButton.setBackgroundResource(ResourceIds.getResourceId(this.activity.getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                        LayoutHelper.setPressEffect(this.activity, this.activity.exchangeButton);
                    } else {
                        this.activity.exchangeButton.setBackgroundResource(ResourceIds.getResourceId(this.activity.getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                        this.activity.exchangeButton.setOnClickListener(null);
                        this.activity.exchangeButton.setOnTouchListener(null);
                    }
                    // The overdue section is shown when last year's points are non-zero and is
                    // never hidden again by this handler.
                    if (SignInData.lastYearPoints != 0) {
                        // the overdue date is stored in seconds; appending "000" turns it into milliseconds
                        Date date = new Date(Long.parseLong(SignInData.pointsOverdueDate + "000"));
                        String dataform = new SimpleDateFormat("yyyy-MM-dd").format(date);
                        this.activity.overdueDays.setText(dataform);
                        this.activity.overduePoints.setText(String.valueOf(SignInData.lastYearPoints));
                        this.activity.overdueLayout.setVisibility(View.VISIBLE);
                    }
                }
                // A null validity time or a ratio of -1 leaves the rule text as it is; with ratio
                // 100 the rule reads "100积分=1逍遥币，".
                if (SignInData.validityTime != null && SignInData.ratio != -1) {
                    this.activity.validityTime.setText("积分兑换所得逍遥币有效期" + SignInData.validityTime + "个月");
                    this.activity.exchangeRule.setText(SignInData.ratio + "积分=1逍遥币，");
                    return;
                }
                return;
            case 3:
                this.activity.pointsImage.clearAnimation();
                this.activity.pointsImage.setVisibility(View.GONE);
                this.activity.currentPoints.setText("");
                this.activity.currentPoints.setText("？");
                return;
            case 3001:
                // 3001 only shows the unknown-balance state, posted as message 3 so it runs on a
                // later pass of the message loop.
                this.activity.handler.sendEmptyMessage(3);
                return;
            case 3004:
                this.activity.handler.sendEmptyMessage(3);
                // Setting -1 makes PointsInputWatcher clear any amount typed afterwards, so the
                // exchange button cannot be enabled.
                this.activity.exchangeCount = -1;
                return;
            case 3020:
                // Each failure branch first closes the progress dialog that
                // ExchangeConfirmListener opened.
                this.activity.progressDialog.dismiss();
                this.activity.failureDialog.showDialogTimeout(3, "兑换失败，联系客服", 1500L, new ExchangeFailedDialogListener(this));
                return;
            case 3022:
                this.activity.progressDialog.dismiss();
                this.activity.noticeDialog.showDialogTimeout(0, "未绑定手机，请先绑定手机", 2000L, new BindPhoneDialogListener(this));
                return;
            case 3023:
                this.activity.progressDialog.dismiss();
                this.activity.failureDialog.showDialogTimeout(3, "兑换积分数量已超每日上限", 1500L, new DailyLimitDialogListener(this));
                return;
            case 3024:
                this.activity.progressDialog.dismiss();
                this.activity.failureDialog.showDialogTimeout(3, "兑换失败，请重新尝试", 1500L, new ExchangeRetryDialogListener(this));
                return;
            case 2004:
                // A malformed reply is ignored and 2 is still posted, so the screen redraws from
                // whatever SignInData already holds; message.obj must be a String or the cast
                // throws.
                try {
                    SignInData.parseUserInfo(new JSONObject((String) message.obj));
                } catch (JSONException e) {
                }
                this.activity.handler.sendEmptyMessage(2);
                return;
            case 2019:
                try {
                    // Both flags are set before parsing, so they stay set even when the reply
                    // cannot be read.
                    SignInData.userInfoStale = true;
                    SignInData.rechargeStale = true;
                    JSONObject jSONObject = new JSONObject((String) message.obj);
                    // optInt gives 0 when the reply has no points field.
                    this.activity.exchangeCount = jSONObject.optInt("points");
                    this.activity.progressDialog.dismiss();
                    // This makes FloatWindowView show the account dot the next time it is built.
                    PreferenceHelper.putDefaultBoolean(this.activity, "centerPoint", true);
                    this.activity.successDialog.showDialogTimeout(2, "兑换成功", 2000L, new ExchangeSuccessDialogListener(this));
                    return;
                } catch (JSONException e2) {
                    return;
                }
            case 2020:
                try {
                    // Same pattern as 2004: a parse error is dropped and the screen still redraws
                    // through message 2.
                    SignInData.parseXybRatio(new JSONObject((String) message.obj));
                } catch (JSONException e3) {
                }
                this.activity.handler.sendEmptyMessage(2);
                return;
            default:
                return;
        }
    }
}
