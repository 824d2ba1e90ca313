package com.lorretra.xysdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;

import com.lorretra.xysdk.tools.ResourceIds;

final class TransactionRecordsHandler extends Handler {

    TransactionRecordsHandler(TransactionRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (activity.loadingAnimation == null || !activity.loadingAnimation.hasStarted()) {
                activity.loadingLayout.setVisibility(0);
                Context context = activity.getApplicationContext();
                String resourceType = "anim";
                String resourceName = "xysdk_loading_animation";
                int resId = ResourceIds.getResourceId(context, resourceType, resourceName);
                activity.loadingAnimation =  AnimationUtils.loadAnimation(activity.getApplicationContext(), resId);
                activity.loadingImage.startAnimation(activity.loadingAnimation);
                activity.loadingImage.setVisibility(0);
            }
            break;

        case 2:
            activity.loadingImage.setVisibility(8);
            activity.loadingImage.clearAnimation();
            activity.loadingLayout.setVisibility(8);
            activity.loadingBottomLayout.setVisibility(8);
            activity.loadingImageBottom.setVisibility(8);
            activity.loadingImageBottom.clearAnimation();
            break;

        case 3:
            if (activity.loadingAnimation == null || !activity.loadingAnimation.hasStarted()) {
                Context context = activity.getApplicationContext();
                String resourceType2 = "anim";
                String resourceName2 = "xysdk_loading_animation";
                int resId2 = ResourceIds.getResourceId(context, resourceType2, resourceName2);
                activity.loadingAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), resId2);
            }
            activity.loadingBottomLayout.setVisibility(0);
            activity.loadingImageBottom.startAnimation(activity.loadingAnimation);
            activity.loadingImageBottom.setVisibility(0);
            break;

        case -1:
            activity.handler.sendEmptyMessage(2);
            if (activity.pageIndex == 0) {
                activity.noRecordsLayout.setVisibility(0);
                activity.listView.setVisibility(8);
                activity.moreLayout.setVisibility(8);
                activity.loadingMoreLayout.setVisibility(8);
                return;
            }
            activity.moreLayout.setVisibility(8);
            activity.listView.setOnScrollListener(null);
            activity.loadingMoreLayout.setVisibility(8);
            return;

        case 404:
            activity.handler.sendEmptyMessage(2);
            activity.noNetworkLayout.setVisibility(0);
            activity.listView.setVisibility(8);
            return;

        case -100: 
            activity.handler.sendEmptyMessage(2);
            activity.dialog = new HintDialog(activity, "XYSDKHintDialog");
            activity.dialog.showDialogTimeout(3, "\u672A\u77E5\u9519\u8BEF", 1500L, new RecordsErrorHintCallback(this));
            activity.noNetworkLayout.setVisibility(8);
            activity.noRecordsLayout.setVisibility(8);
            activity.listView.setVisibility(8);
            return;

        case 0:
            activity.handler.sendEmptyMessage(2);
            if (activity.adapter == null) {
                activity.adapter = activity.new BillAdapter();
            }
            activity.moreLayout.setVisibility(8);
            activity.loadingMoreLayout.setVisibility(8);
            String jsonText = msg.obj.toString();
            activity.parseRecords(jsonText);
            activity.noRecordsLayout.setVisibility(8);
            activity.noNetworkLayout.setVisibility(8);
            activity.listView.setVisibility(0);
            if (activity.pageIndex <= activity.maxCount) {
                activity.listView.setAdapter(activity.adapter);
            } else {
                activity.adapter.notifyDataSetChanged();
            }
            break;
        }
    }

    final TransactionRecordsActivity activity;
}
