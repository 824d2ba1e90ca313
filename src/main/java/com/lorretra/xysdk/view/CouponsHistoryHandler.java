/*
 * Message handler for CouponsHistoryActivity's paged history list, using the same message codes as
 * the coupon list. A 2022 reply records lastPageCount and pageSize, lets parseCoupons fill the
 * list, and then sends 1 to draw it. Message 1 falls back to 2, the no-records view, when the list
 * is null or empty. Messages 3 and 4 start the top and bottom animations over one shared
 * loadingAnimation, and 5 stops both. Code 3025 maps to 2, and 3001 shows the no-network view.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lorretra.xysdk.tools.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

final class CouponsHistoryHandler extends Handler {
    final CouponsHistoryActivity activity;

    CouponsHistoryHandler(CouponsHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        String resp;
        switch (msg.what) {
            case 1:
                // 5 is sent before the emptiness check, so the spinners stop on both outcomes.
                this.activity.handler.sendEmptyMessage(5);
                // A null or empty coupons list goes to case 2 instead of drawing an empty list.
                if (this.activity.coupons == null || this.activity.coupons.size() == 0) {
                    this.activity.handler.sendEmptyMessage(2);
                    return;
                }
                this.activity.handler.sendEmptyMessage(5);
                this.activity.moreLayout.setVisibility(View.GONE);
                this.activity.loadingMoreLayout.setVisibility(View.GONE);
                this.activity.noRecordsLayout.setVisibility(View.GONE);
                this.activity.noNetworkLayout.setVisibility(View.GONE);
                this.activity.couponsList.setVisibility(View.VISIBLE);
                // When loadedCount exceeds pageSize the attached adapter is refreshed; otherwise
                // it is attached to the list.
                if (this.activity.loadedCount > this.activity.pageSize) {
                    this.activity.adapter.notifyDataSetChanged();
                } else {
                    this.activity.couponsList.setAdapter(this.activity.adapter);
                }
                // Fewer coupons than pageSize overall, or a last page shorter than pageSize, is
                // taken as the end. For example, a server count of 20 with a reply of 7 tickets
                // removes the scroll listener and hides the more views.
                if (this.activity.coupons.size() < this.activity.pageSize || this.activity.lastPageCount < this.activity.pageSize) {
                    this.activity.couponsList.setOnScrollListener(null);
                    this.activity.moreLayout.setVisibility(View.GONE);
                    this.activity.loadingMoreLayout.setVisibility(View.GONE);
                    return;
                }
                return;

            // Reached from case 1 on an empty list and from 3025. It hides the list and the
            // no-network view.
            case 2:
                this.activity.handler.sendEmptyMessage(5);
                this.activity.noNetworkLayout.setVisibility(View.GONE);
                this.activity.couponsList.setVisibility(View.GONE);
                this.activity.noRecordsLayout.setVisibility(View.VISIBLE);
                return;

            case 3:
                // An animation that has already started is left running, so repeated 3 messages do
                // not restart the top spinner.
                if (this.activity.loadingAnimation == null || !this.activity.loadingAnimation.hasStarted()) {
                    this.activity.loadingAnimationLayout.setVisibility(View.VISIBLE);
                    this.activity.loadingAnimation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), ResourceIds.getResourceId(this.activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
                    this.activity.loadingImage.startAnimation(this.activity.loadingAnimation);
                    this.activity.loadingImage.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 4:
                // The bottom spinner reuses a started animation from case 3 and loads a new one
                // only when none has started.
                if (this.activity.loadingAnimation == null || !this.activity.loadingAnimation.hasStarted()) {
                    this.activity.loadingAnimation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), ResourceIds.getResourceId(this.activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
                }
                this.activity.loadingAnimationBottom.setVisibility(View.VISIBLE);
                this.activity.loadingImageBottom.startAnimation(this.activity.loadingAnimation);
                this.activity.loadingImageBottom.setVisibility(View.VISIBLE);
                return;

            // Stops and hides both spinners. The result cases send this before showing their view.
            case 5:
                this.activity.loadingImage.setVisibility(View.GONE);
                this.activity.loadingImage.clearAnimation();
                this.activity.loadingAnimationLayout.setVisibility(View.GONE);
                this.activity.loadingAnimationBottom.setVisibility(View.GONE);
                this.activity.loadingImageBottom.setVisibility(View.GONE);
                this.activity.loadingImageBottom.clearAnimation();
                return;

            // No 5 is sent here. The spinners are stopped later, either by case 1 or by 3001.
            case 2022:
                try {
                    resp = (String) msg.obj;
                    JSONObject json = new JSONObject(resp);
                    // lastPageCount is the ticket count in this response and pageSize the server
                    // "count"; a missing count reads as 0.
                    this.activity.lastPageCount = json.getJSONArray("tickets").length();
                    this.activity.pageSize = json.optInt("count");
                    this.activity.parseCoupons(json);
                    break;
                } catch (JSONException e) {
                    // An unreadable reply shows the error view, as when no reply came.
                    this.activity.handler.sendEmptyMessage(3001);
                    return;
                }
            // 3025 is treated as no records.
            case 3025:
                this.activity.handler.sendEmptyMessage(2);
                return;

            case 3001:
                // Also reached from an unreadable 2022 reply.
                this.activity.handler.sendEmptyMessage(5);
                this.activity.noNetworkLayout.setVisibility(View.VISIBLE);
                this.activity.couponsList.setVisibility(View.GONE);
                this.activity.noRecordsLayout.setVisibility(View.GONE);
                return;

            default:
                return;
        }
        // Only a readable 2022 reaches this line; every other case returns first.
        this.activity.handler.sendEmptyMessage(1);
    }
}
