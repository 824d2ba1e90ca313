/*
 * Drives the check-in screen from messages posted to its handler. Replies 2006, 2007, 2008, 2012
 * and 2018 are parsed into the shared SignInData state, and each then posts what 1. What 1
 * rebuilds the list, the sign button, and the points and level header from that state. Codes 100
 * and 101 come from CheckinAppInfoFetcher and draw the app's QR code or an error image. The 30xx
 * codes show timed error dialogs, except 3008 and 3009, which re-request sign-in info through this
 * same handler.
 */
package com.lorretra.xysdk.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.tools.QrCodeUtils;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.CheckinInfoActivity.CheckinAdapter;
import com.lorretra.xysdk.view.common.LayoutHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CheckinInfoHandler extends Handler {
    final CheckinInfoActivity activity;

    CheckinInfoHandler(CheckinInfoActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        String appId;
        switch (message.what) {
            case 2006:
                try {
                    SignInData.parseTasks(new JSONObject((String) message.obj));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Posting 1 re-renders from SignInData. It is sent even when parsing failed, so
                // the view then shows whatever state was already there.
                this.activity.handler.sendEmptyMessage(1);
                return;
            case 2007:
                try {
                    SignInData.parseAttendance(new JSONObject((String) message.obj));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                this.activity.handler.sendEmptyMessage(1);
                return;
            case 2008:
                try {
                    JSONObject reply = new JSONObject((String) message.obj);
                    SignInData.onSignIn(this.activity, reply);
                    // A sign-in marks cached user info stale. A reply with presentticketcount
                    // above zero also sets giftCount to -1; optInt yields 0 for an absent key, so
                    // then giftCount is left as it was.
                    SignInData.userInfoStale = true;
                    if (reply.optInt("presentticketcount") > 0) {
                        SignInData.giftCount = -1;
                    }
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
                this.activity.handler.sendEmptyMessage(1);
                return;
            case 2012:
                try {
                    JSONObject jSONObject2 = new JSONObject((String) message.obj);
                    SignInData.parseRetroactiveXybs(jSONObject2);
                } catch (JSONException e32) {
                    e32.printStackTrace();
                }
                this.activity.handler.sendEmptyMessage(1);
                return;
            case 2018:
                // Re-sign success dismisses the progress hint, applies the reply through
                // onReSignIn, then shows the timed success dialog. The list still redraws through
                // what 1.
                this.activity.hintDialog.dismiss();
                try {
                    JSONObject reply = new JSONObject((String) message.obj);
                    if (reply.optInt("presentticketcount") > 0) {
                        SignInData.giftCount = -1;
                    }
                    SignInData.onReSignIn(this.activity, reply);
                    this.activity.modalDialog.showDialogTimeout(2, "补签成功", 1000, new ReSignSuccessCallback(this));
                    SignInData.userInfoStale = true;
                } catch (JSONException e322) {
                    e322.printStackTrace();
                }
                this.activity.handler.sendEmptyMessage(1);
                return;
            case 3001:
                this.activity.hintDialog.dismiss();
                this.activity.infoDialog.showDialogTimeout(3, "网络连接失败", 1000, new NetworkErrorCallback(this));
                return;
            // The remaining codes are split across nested switches. Every inner path returns, so
            // none of them falls through into case 1 below.
            default:
                switch (message.what) {
                    case 100:
                        try {
                            // Only the last entry of the "apk" array is used, because the loop
                            // overwrites iconUrl and appId on each pass: with entries A then B,
                            // the QR code encodes B's id and shows B's icon. An empty array leaves
                            // both as "", and the URL then ends in "apps--1.html".
                            JSONArray apps = new JSONObject(message.obj.toString()).getJSONArray("apk");
                            appId = "";
                            String iconUrl = appId;
                            for (int i = 0; i < apps.length(); i++) {
                                JSONObject app = (JSONObject) apps.opt(i);
                                iconUrl = app.optString("iconUrl");
                                appId = app.optString("id");
                            }
                            StringBuilder append = new StringBuilder("http://www.appmarket.example/apps-");
                            Bitmap bitmap = QrCodeUtils.createQrCode(append.append(appId).append("-1.html").toString(), 500, 2);
                            // A null bitmap falls back to the same error image as a failed fetch
                            // or bad JSON, and hides the icon overlay.
                            if (bitmap == null) {
                                this.activity.qrCodeImage.setBackgroundResource(ResourceIds.getResourceId(this.activity.getApplicationContext(), "drawable", "xysdk_qrcode_error"));
                                this.activity.qrIconLayout.setVisibility(View.GONE);
                                return;
                            }
                            this.activity.qrCodeImage.setImageBitmap(bitmap);
                            this.activity.imageLoader.displayImage(this.activity.qrIconImage, iconUrl);
                            return;
                        } catch (JSONException e4) {
                            this.activity.qrCodeImage.setBackgroundResource(ResourceIds.getResourceId(this.activity.getApplicationContext(), "drawable", "xysdk_qrcode_error"));
                            this.activity.qrIconLayout.setVisibility(View.GONE);
                            return;
                        }
                    case 101:
                        this.activity.qrCodeImage.setBackgroundResource(ResourceIds.getResourceId(this.activity.getApplicationContext(), "drawable", "xysdk_qrcode_error"));
                        this.activity.qrIconLayout.setVisibility(View.GONE);
                        return;
                    default:
                        switch (message.what) {
                            case 3019:
                                this.activity.hintDialog.dismiss();
                                this.activity.infoDialog.showDialogTimeout(3, "余额不足，补签失败", 1000, new BalanceShortCallback(this));
                                return;
                            case 3020:
                                this.activity.hintDialog.dismiss();
                                this.activity.infoDialog.showDialogTimeout(3, "补签失败，请联系客服", 1000, new ReSignErrorCallback(this));
                                return;
                            case 3021:
                                this.activity.hintDialog.dismiss();
                                this.activity.infoDialog.showDialogTimeout(3, "补签失败，请重新尝试", 1000, new ReSignRetryCallback(this));
                                return;
                            default:
                                switch (message.what) {
                                    case 3007:
                                        this.activity.infoDialog.showDialogTimeout(3, "数据加载失败，请重新尝试", 1000, new LoadFailedCallback(this));
                                        return;
                                    case 3008:
                                    case 3009:
                                        // 3008 and 3009 start a fresh sign-in info request, whose
                                        // replies come back to this handler.
                                        ApiClient.requestSignInInfo(this.activity.handler);
                                        return;
                                    default:
                                        return;
                                }
                        }
                }
            case 1:
                int countSignedDays;
                // A new adapter is set on every redraw, so the list reflects the current
                // SignInData.
                CheckinAdapter checkinAdapter = this.activity.new CheckinAdapter();
                this.activity.checkinList.setAdapter(checkinAdapter);
                // With no attendance data, the list is reset but the button, day count and header
                // keep their previous state.
                if (SignInData.attendanceList == null || SignInData.attendanceList.size() == 0) {
                    return;
                }
                countSignedDays = SignInData.countSignedDays();
                int today = SignInData.currentDay;
                // currentDay is 1-based, so day 3 reads attendanceList index 2. A done value of 1
                // means today is already signed.
                boolean isChecked = SignInData.attendanceList.get(today - 1).getDone() == 1;
                this.activity.checkinDaysText.setText(new StringBuilder(String.valueOf(countSignedDays)).toString());
                TextView textView = this.activity.checkinText;
                // When signed, the button turns gray and both listeners are removed, so it cannot
                // be tapped again. When unsigned, it is green with a press effect and a
                // SignInClickListener.
                if (isChecked) {
                    textView.setText("已签到");
                    this.activity.checkinButton.setBackgroundResource(ResourceIds.getResourceId(this.activity.getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
                    this.activity.checkinButton.setOnClickListener(null);
                    this.activity.checkinButton.setOnTouchListener(null);
                } else {
                    textView.setText("签 到");
                    this.activity.checkinButton.setBackgroundResource(ResourceIds.getResourceId(this.activity.getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                    LayoutHelper.setPressEffect(this.activity, this.activity.checkinButton);
                    this.activity.checkinButton.setOnClickListener(new SignInClickListener(this));
                }
                // The exchange button's listener is set again on every redraw, whatever the sign
                // state.
                this.activity.exchangeButton.setOnClickListener(new CheckinPointsClickListener(this.activity));
                // Any negative balance or a null level counts as unknown: the level icon is
                // hidden, and credit and experience show "？".
                if (SignInData.xyMoney < 0 || SignInData.points < 0 || SignInData.experience < 0 || SignInData.level == null) {
                    this.activity.levelImage.setVisibility(View.GONE);
                    this.activity.creditText.setText("？");
                    this.activity.experienceText.setText("？");
                    return;
                }
                this.activity.levelImage.setVisibility(View.VISIBLE);
                // The drawable name is the prefix plus the level; for example, level 3 gives
                // "xysdk_vip_center_level3".
                int levelResId = ResourceIds.getResourceId(this.activity.getApplicationContext(), "drawable", "xysdk_vip_center_level" + SignInData.level);
                this.activity.levelImage.setImageDrawable(this.activity.getResources().getDrawable(levelResId));
                this.activity.creditText.setText("积分：" + SignInData.points);
                this.activity.experienceText.setText("经验：" + SignInData.experience);
                return;
        }
    }
}
