package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.tools.RechargeRecord;
import com.lorretra.xysdk.tools.ResourceIds;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The XY-coin bill's states, as TransactionRecordsHandler's: 1 loading, 2 loading done, 3 loading
 * more, 0 a page of the bill, 3001 no network, -100 the server's refusal.
 */
final class MyBillHandler extends Handler {
    final MyBillActivity activity;

    MyBillHandler(MyBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
        case 3:
            // A running animation is reused, so a second start does not replace it with a new one.
            if (activity.loadingAnimation == null || !activity.loadingAnimation.hasStarted()) {
                activity.loadingAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                        ResourceIds.getResourceId(activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
            }
            (msg.what == 1 ? activity.loadingLayout : activity.loadingBottomLayout).setVisibility(View.VISIBLE);
            ImageView image = msg.what == 1 ? activity.loadingImage : activity.loadingImageBottom;
            image.startAnimation(activity.loadingAnimation);
            image.setVisibility(View.VISIBLE);
            return;

        case 2:
            // Stops both animations and hides both loading areas, whichever of 1 or 3 started
            // them.
            activity.loadingImage.setVisibility(View.GONE);
            activity.loadingImage.clearAnimation();
            activity.loadingLayout.setVisibility(View.GONE);
            activity.loadingBottomLayout.setVisibility(View.GONE);
            activity.loadingImageBottom.setVisibility(View.GONE);
            activity.loadingImageBottom.clearAnimation();
            return;

        case 3001:
            // Posted rather than run now, so the loading stop comes after this message.
            activity.handler.sendEmptyMessage(2);
            activity.noNetworkLayout.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.GONE);
            return;

        case -100:
            activity.handler.sendEmptyMessage(2);
            // Kept on the activity so onDestroy can dismiss it if the screen closes within the 1.5
            // s timeout.
            activity.dialog = new HintDialog(activity, "XYSDKHintDialog");
            activity.dialog.showDialogTimeout(3, "\u672A\u77E5\u9519\u8BEF", 1500L, new HintCallback() {
                @Override
                public void aftertClick() {
                }
            });
            // All content is hidden, leaving the hint over an empty screen.
            activity.noNetworkLayout.setVisibility(View.GONE);
            activity.noRecordsLayout.setVisibility(View.GONE);
            activity.listView.setVisibility(View.GONE);
            return;

        case 0:
            activity.handler.sendEmptyMessage(2);
            // The More row hides with each reply; the scroll listener, which holds these views,
            // brings it back.
            activity.moreLayout.setVisibility(View.GONE);
            activity.loadingMoreLayout.setVisibility(View.GONE);
            // A reply that fails to parse is logged and the rows already held are shown again.
            try {
                JSONObject reply = new JSONObject(msg.obj.toString());
                ArrayList<RechargeRecord> page = SignInData.parseRecorders(reply);
                // A page shorter than "count" (the page size) is the last: paging stops.
                if (page.size() < reply.optInt("count")) {
                    activity.listView.setOnScrollListener(null);
                }
                // Only an empty first page shows "no records"; an empty later page keeps the rows
                // shown.
                if (page.isEmpty() && activity.records.isEmpty()) {
                    activity.noRecordsLayout.setVisibility(View.VISIBLE);
                    activity.listView.setVisibility(View.GONE);
                    return;
                }
                activity.records.addAll(page);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            activity.noRecordsLayout.setVisibility(View.GONE);
            activity.noNetworkLayout.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
            // The adapter is set on the first page only; later pages just refresh it.
            if (activity.listView.getAdapter() == null) {
                activity.listView.setAdapter(activity.adapter);
            } else {
                activity.adapter.notifyDataSetChanged();
            }
            return;
        }
    }
}
