/*
 * Message handler for CouponsFromAppActivity's coupon screen, which shows valid and invalid grids
 * inside a scroll view. A 2024 message carries a JSON reply: its ticket count and server "count"
 * are stored, the tickets are parsed and split, and message 1 then draws the grids. Messages 3 and
 * 4 start the top or bottom loading animation, and 5 stops both. Message 2 shows the no-records
 * view, 3001 shows the no-network view, and 3027 maps to 2.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lorretra.xysdk.tools.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

// 处理运行过程中的各种消息
final class CouponsFromAppHandler extends Handler {
    final CouponsFromAppActivity activity;

    CouponsFromAppHandler(CouponsFromAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        String resp;

        switch (msg.what) {
            case 1:
                // Nothing is drawn while either list is null or both are empty. On that path no 5
                // is sent, so any loading indicator stays as it was.
                if (this.activity.validCoupons == null || this.activity.invalidCoupons == null || (this.activity.validCoupons.size() <= 0 && this.activity.invalidCoupons.size() <= 0)) {
                    return;
                }
                this.activity.handler.sendEmptyMessage(5);
                this.activity.moreLayout.setVisibility(View.GONE);
                this.activity.loadingMoreLayout.setVisibility(View.GONE);
                this.activity.noRecordsLayout.setVisibility(View.GONE);
                this.activity.noNetworkLayout.setVisibility(View.GONE);
                this.activity.cancelLayout.setVisibility(View.VISIBLE);
                if (this.activity.validCoupons.size() > 0) {
                    if (this.activity.scrollView.getVisibility() != View.VISIBLE) {
                        this.activity.scrollView.setVisibility(View.VISIBLE);
                    }
                    this.activity.validCouponsGrid.setVisibility(View.VISIBLE);
                    this.activity.validAdapter.notifyDataSetChanged();
                }
                // The split line shows only when invalid coupons exist, so a lone valid grid has
                // no divider.
                if (this.activity.invalidCoupons.size() > 0) {
                    if (this.activity.scrollView.getVisibility() != View.VISIBLE) {
                        this.activity.scrollView.setVisibility(View.VISIBLE);
                    }
                    this.activity.splitLine.setVisibility(View.VISIBLE);
                    this.activity.invalidCouponsGrid.setVisibility(View.VISIBLE);
                    this.activity.invalidAdapter.notifyDataSetChanged();
                } else {
                    this.activity.splitLine.setVisibility(View.GONE);
                }
                // The scroll listener is kept only while both lists together hold at least
                // pendingCount entries and the last reply had at least pendingCount tickets. For
                // example, with a count of 10 and a last reply of 4 tickets the check fails, so
                // the listener is removed and the more indicators are hidden.
                if (this.activity.validCoupons.size() + this.activity.invalidCoupons.size() >= this.activity.pendingCount && this.activity.loadedCount >= this.activity.pendingCount) {
                    return;
                }
                this.activity.scrollView.setScrollListener(null);
                this.activity.moreLayout.setVisibility(View.GONE);
                this.activity.loadingMoreLayout.setVisibility(View.GONE);
                return;

            case 2:
                this.activity.handler.sendEmptyMessage(5);
                this.activity.noNetworkLayout.setVisibility(View.GONE);
                this.activity.scrollView.setVisibility(View.GONE);
                this.activity.cancelLayout.setVisibility(View.GONE);
                this.activity.moreLayout.setVisibility(View.GONE);
                this.activity.noRecordsLayout.setVisibility(View.VISIBLE);
                return;

            case 3:
                // A started animation is left alone, so repeated 3 messages do not restart the top
                // spinner.
                if (this.activity.animation == null || !this.activity.animation.hasStarted()) {
                    this.activity.loadingAnimationLayout.setVisibility(View.VISIBLE);
                    this.activity.animation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), ResourceIds.getResourceId(this.activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
                    this.activity.loadingImage.startAnimation(this.activity.animation);
                    this.activity.loadingImage.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 4:
                // The animation object is shared with case 3. One that has already started is
                // reused for the bottom spinner rather than reloaded.
                if (this.activity.animation == null || !this.activity.animation.hasStarted()) {
                    this.activity.animation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), ResourceIds.getResourceId(this.activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
                }
                this.activity.loadingAnimationBottomLayout.setVisibility(View.VISIBLE);
                this.activity.loadingImageBottom.startAnimation(this.activity.animation);
                this.activity.loadingImageBottom.setVisibility(View.VISIBLE);
                return;

            case 5:
                this.activity.loadingImage.setVisibility(View.GONE);
                this.activity.loadingImage.clearAnimation();
                this.activity.loadingAnimationLayout.setVisibility(View.GONE);
                this.activity.loadingAnimationBottomLayout.setVisibility(View.GONE);
                this.activity.loadingImageBottom.setVisibility(View.GONE);
                this.activity.loadingImageBottom.clearAnimation();
                return;

            case 2024:
                try {
                    resp = (String) msg.obj;
                    JSONObject json = new JSONObject(resp);
                    // getJSONArray throws when "tickets" is absent, which lands in the catch.
                    // optInt gives 0 for a missing "count", which makes the paging check in case 1
                    // pass trivially.
                    this.activity.loadedCount = json.getJSONArray("tickets").length();
                    this.activity.pendingCount = json.optInt("count");
                    this.activity.parseTickets(json);
                    // The tickets of this answer are added to the valid and invalid lists, after
                    // those of earlier pages.
                    CouponsFromAppActivity.splitCoupons(this.activity, this.activity.tickets);
                    break;
                } catch (JSONException e) {
                    // An unreadable answer is shown as no answer.
                    this.activity.handler.sendEmptyMessage(3001);
                    return;
                }
            // Reached for no network and for an unreadable 2024 reply. It hides the scroll view,
            // the no-records view and the cancel layout.
            case 3001:
                this.activity.handler.sendEmptyMessage(5);
                this.activity.noNetworkLayout.setVisibility(View.VISIBLE);
                this.activity.scrollView.setVisibility(View.GONE);
                this.activity.noRecordsLayout.setVisibility(View.GONE);
                this.activity.cancelLayout.setVisibility(View.GONE);
                return;

            case 3027:
                // 3027 is handled as no records.
                this.activity.handler.sendEmptyMessage(2);
                return;

            default:
                return;
        }
        // Only a 2024 reply that parsed reaches here after break, and it asks for the grids to be
        // drawn.
        this.activity.handler.sendEmptyMessage(1);
    }
}
