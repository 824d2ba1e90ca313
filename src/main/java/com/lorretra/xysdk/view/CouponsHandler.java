/*
 * Message handler for CouponsActivity's paged coupon list. A 2022 reply stops the spinners and
 * stores lastPageCount and pageSize. The activity then parses the tickets, and message 1 draws
 * either the list or the no-records view. Messages 3, 4 and 5 start and stop the top and bottom
 * loading animations over one shared Animation. Code 3025 maps to 2, and 3001 shows the no-network
 * view. Messages run one at a time on the handler's looper, so these view changes happen in
 * arrival order.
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
final class CouponsHandler extends Handler {
    final CouponsActivity activity;

    CouponsHandler(CouponsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        String resp;
        switch (msg.what) {
            // 优惠券数据已加载
            case 1:
                // An empty list goes straight to the no-records view. On the 2022 path the
                // spinners were already stopped by the 5 sent there.
                if (this.activity.couponList.size() == 0) {
                    this.activity.moreButton.setVisibility(View.GONE);
                    this.activity.loadingMoreLayout.setVisibility(View.GONE);
                    this.activity.noRecordsLayout.setVisibility(View.VISIBLE);
                    this.activity.noNetworkLayout.setVisibility(View.GONE);
                    this.activity.couponsList.setVisibility(View.GONE);
                    return;
                }
                // From here the list has rows. The spinners are stopped, and the list is the only
                // one of the four views left visible.
                this.activity.handler.sendEmptyMessage(5);
                this.activity.moreButton.setVisibility(View.GONE);
                this.activity.loadingMoreLayout.setVisibility(View.GONE);
                this.activity.noRecordsLayout.setVisibility(View.GONE);
                this.activity.noNetworkLayout.setVisibility(View.GONE);
                this.activity.couponsList.setVisibility(View.VISIBLE);
                // The adapter is made on the first draw, built over the activity's coupon list.
                if (this.activity.adapter == null) {
                    this.activity.adapter = this.activity.new CouponsAdapter();
                }
                // When loadedCount exceeds pageSize the list is told its data changed; otherwise the
                // adapter is attached to the list.
                if (this.activity.loadedCount > this.activity.pageSize) {
                    this.activity.adapter.notifyDataSetChanged();
                } else {
                    this.activity.couponsList.setAdapter(this.activity.adapter);
                }
                // Fewer rows than pageSize overall, or a last page shorter than pageSize, is taken
                // as the end of the list. For example, a pageSize of 10 with a last page of 6
                // removes the scroll listener and hides the more controls, while a full last page
                // keeps the listener.
                if (this.activity.couponList.size() < this.activity.pageSize || this.activity.lastPageCount < this.activity.pageSize) {
                    this.activity.couponsList.setOnScrollListener(null);
                    this.activity.moreButton.setVisibility(View.GONE);
                    this.activity.loadingMoreLayout.setVisibility(View.GONE);
                    return;
                }
                return;
            // 无优惠券记录
            case 2:
                // Reached from 3025. It hides the list and the no-network view.
                this.activity.handler.sendEmptyMessage(5);
                this.activity.noNetworkLayout.setVisibility(View.GONE);
                this.activity.couponsList.setVisibility(View.GONE);
                this.activity.noRecordsLayout.setVisibility(View.VISIBLE);
                return;
            // 加载中动画显示
            case 3:
                // While the shared animation has started, repeated 3 messages leave it alone
                // instead of restarting the top spinner.
                if (this.activity.animation == null || !this.activity.animation.hasStarted()) {
                    this.activity.loadingAnimation.setVisibility(View.VISIBLE);
                    this.activity.animation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), ResourceIds.getResourceId(this.activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
                    this.activity.loadingImage.startAnimation(this.activity.animation);
                    this.activity.loadingImage.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            // 底部加载更多动画显示
            case 4:
                // A started animation from case 3 is reused for the bottom spinner. A new one is
                // loaded only when none has started.
                if (this.activity.animation == null || !this.activity.animation.hasStarted()) {
                    this.activity.animation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), ResourceIds.getResourceId(this.activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
                }
                this.activity.loadingAnimationBottom.setVisibility(View.VISIBLE);
                this.activity.loadingImageBottom.startAnimation(this.activity.animation);
                this.activity.loadingImageBottom.setVisibility(View.VISIBLE);
                return;
            // 优惠券加载动画消失，底部加载更多动画消失
            case 5:
                this.activity.loadingImage.setVisibility(View.GONE);
                this.activity.loadingImage.clearAnimation();
                this.activity.loadingAnimation.setVisibility(View.GONE);
                this.activity.loadingAnimationBottom.setVisibility(View.GONE);
                this.activity.loadingImageBottom.setVisibility(View.GONE);
                this.activity.loadingImageBottom.clearAnimation();
                return;
            // 优惠券列表数据已获取
            case 2022:
                // The spinners are stopped before parsing, so both a readable and an unreadable
                // reply leave no animation running.
                this.activity.handler.sendEmptyMessage(5);
                try {
                    resp = (String) msg.obj;
                    JSONObject json = new JSONObject(resp);
                    // lastPageCount is the number of tickets in this response and pageSize the server
                    // "count"; a missing count reads as 0.
                    this.activity.lastPageCount = json.getJSONArray("tickets").length();
                    this.activity.pageSize = json.optInt("count");
                    this.activity.parseTickets(json);
                    break;
                } catch (JSONException e) {
                    // An unreadable reply shows the error view, as when no reply came.
                    this.activity.handler.sendEmptyMessage(3001);
                    return;
                }
            // 无优惠券
            case 3025:
                this.activity.handler.sendEmptyMessage(2);
                return;
            // 网络请求未响应
            case 3001:
                // Also reached from an unreadable 2022 reply through the catch above.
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
