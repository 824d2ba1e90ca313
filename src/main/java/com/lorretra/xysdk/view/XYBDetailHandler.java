/*
 * Drives a paged list of records and their total on MyXYBDetailActivity through messages sent to
 * itself. Messages 2017 and 2021 parse a JSON reply into SignInData, set state to 1 or 0, and post
 * 1. A parse failure posts 3001, which turns into 3. Message 1 shows the list, message 2 handles
 * the empty or end-of-list case, and message 3 shows the no-network layout. Messages 4 and 5 start
 * and stop the loading animation, and each of 1, 2 and 3 posts 5 first. Message -1 forwards its
 * object as message 2.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.ResourceIds;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

final class XYBDetailHandler extends Handler {
    final MyXYBDetailActivity activity;

    XYBDetailHandler(MyXYBDetailActivity myXYBDetailActivity) {
        this.activity = myXYBDetailActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
            case 1:
                // Missing records, an empty list or a negative total leave the screen unchanged,
                // since the break simply ends the switch.
                if (SignInData.rechargeRecords == null || SignInData.rechargeRecords.size() == 0 || SignInData.rechargeTotal < 0) {
                    break;
                }
                this.activity.handler.sendEmptyMessage(5);
                // State 1, set by 2017, rebuilds the adapter and refreshes the total. State 0, set
                // by 2021, reuses the existing adapter, so an earlier 2017 must already have
                // created it.
                if (this.activity.state == 1) {
                    DecimalFormat format = new DecimalFormat("######0.00");
                    // Rounded to two fixed decimals, so a total of 12345 shows as "123.45" and 0
                    // shows as "0.00".
                    activity.xymoneyText.setText(format.format(SignInData.rechargeTotal / 100.0));
                    // A position below the start offset means no further page is expected, so
                    // scroll-triggered loading is turned off.
                    if (XYSdkState.xybDetailPosition < XYSdkState.xybDetailStart) {
                        this.activity.detailList.setOnScrollListener(null);
                    }
                    this.activity.adapter = this.activity.new DetailAdapter();
                }
                this.activity.moreLayout.setVisibility(View.GONE);
                this.activity.noRecordsLayout.setVisibility(View.GONE);
                this.activity.noNetworkLayout.setVisibility(View.GONE);
                this.activity.detailSumLayout.setVisibility(View.VISIBLE);
                this.activity.detailListLayout.setVisibility(View.VISIBLE);
                this.activity.detailList.setVisibility(View.VISIBLE);
                // Equality also attaches the adapter. Only a position past the start offset
                // refreshes the attached adapter in place.
                if (XYSdkState.xybDetailPosition <= XYSdkState.xybDetailStart) {
                    this.activity.detailList.setAdapter(this.activity.adapter);
                }
                else {
                    this.activity.adapter.notifyDataSetChanged();
                }
                return;
            case 2:
                this.activity.handler.sendEmptyMessage(5);
                DecimalFormat format = new DecimalFormat("######0.00");
                this.activity.xymoneyText.setText(format.format(SignInData.rechargeTotal / 100.0));
                // A position of 0 means nothing has been loaded, so the empty layout replaces the
                // list. Otherwise the list stays visible and paging stops.
                if (XYSdkState.xybDetailPosition == 0) {
                    this.activity.noRecordsLayout.setVisibility(View.VISIBLE);
                    this.activity.detailList.setVisibility(View.GONE);
                     this.activity.moreLayout.setVisibility(View.GONE);
                }
                else {
                    this.activity.moreLayout.setVisibility(View.GONE);
                    this.activity.detailList.setOnScrollListener(null);
                }
                return;
            case 3:
                this.activity.handler.sendEmptyMessage(5);
                this.activity.noNetworkLayout.setVisibility(View.VISIBLE);
                this.activity.noRecordsLayout.setVisibility(View.GONE);
                this.activity.detailList.setVisibility(View.GONE);
                return;
            case 4:
                // A running animation is left alone, so repeated 4 messages do not restart it.
                if (this.activity.loadingAnimation == null || !this.activity.loadingAnimation.hasStarted()) {
                    this.activity.loadingLayout.setVisibility(View.VISIBLE);
                    this.activity.loadingAnimation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), ResourceIds.getResourceId(this.activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
                    this.activity.loadingImage.startAnimation(this.activity.loadingAnimation);
                    this.activity.loadingImage.setVisibility(View.VISIBLE);
                }
                return;
            case 5:
                this.activity.loadingImage.setVisibility(View.GONE);
                this.activity.loadingImage.clearAnimation();
                this.activity.loadingLayout.setVisibility(View.GONE);
                return;
            case -1:
                Message messageObtain = this.activity.handler.obtainMessage();
                messageObtain.what = 2;
                // obj must be non-null, because toString is called on it directly.
                messageObtain.obj = message.obj.toString();
                this.activity.handler.sendMessage(messageObtain);
                return;
            case 3001:
                this.activity.handler.sendEmptyMessage(3);
                return;
            case 3018:
                // The timed error hint is shown, and the screen then switches to the no-network
                // layout through message 3.
                this.activity.hintDialog = new HintDialog(this.activity, "XYSDKHintDialog");
                this.activity.hintDialog.showDialogTimeout(3, "\u672a\u77e5\u9519\u8bef", 1500L,new XYBDetailDismissListener(this));
                this.activity.handler.sendEmptyMessage(3);
                return;
            case 2017:
                this.activity.state = 1;
                String str = message.obj.toString();
                try {
                    SignInData.parseRecordsLegacy(new JSONObject(str));
                    Message msg = this.activity.handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = str;
                    this.activity.handler.sendMessage(msg);
                }
                catch (JSONException e) {
                    this.activity.handler.sendEmptyMessage(3001);
                }
                return;
            case 2021:
                this.activity.state = 0;
                String str2 = message.obj.toString();
                    try {
                        // Same parse as 2017. It differs only in leaving state 0, so message 1
                        // reuses the current adapter.
                        SignInData.parseRecordsLegacy(new JSONObject(str2));
                        Message msg2 = this.activity.handler.obtainMessage();
                        msg2.what = 1;
                        msg2.obj = str2;
                        this.activity.handler.sendMessage(msg2);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        this.activity.handler.sendEmptyMessage(3001);
                    }
        }
    }
}
