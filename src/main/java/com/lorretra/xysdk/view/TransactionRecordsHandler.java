/*
 * Drives the transaction records screen from message codes, covering both the loading indicators
 * and the results that PaymentRecordTask posts. Codes 1 and 3 show the center and bottom loaders,
 * 2 hides them, and each result code first queues a 2, then sets which of the list, empty,
 * no-network and footer views are visible. Because 2 is queued on this same handler, the loaders
 * are hidden after the current case has finished.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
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
            // The center loader starts only if no shared animation exists or the current one has
            // not started, so repeated 1 messages do not restart it.
            if (activity.loadingAnimation == null || !activity.loadingAnimation.hasStarted()) {
                activity.loadingLayout.setVisibility(View.VISIBLE);
                activity.loadingAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), ResourceIds.getResourceId(activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
                activity.loadingImage.startAnimation(activity.loadingAnimation);
                activity.loadingImage.setVisibility(View.VISIBLE);
            }
            break;

        // Hides and stops both loaders, center and bottom, whichever one was running.
        case 2:
            activity.loadingImage.setVisibility(View.GONE);
            activity.loadingImage.clearAnimation();
            activity.loadingLayout.setVisibility(View.GONE);
            activity.loadingBottomLayout.setVisibility(View.GONE);
            activity.loadingImageBottom.setVisibility(View.GONE);
            activity.loadingImageBottom.clearAnimation();
            break;

        // The bottom loader reuses the shared animation when one has already started, and starts
        // it on the bottom image every time.
        case 3:
            if (activity.loadingAnimation == null || !activity.loadingAnimation.hasStarted()) {
                activity.loadingAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), ResourceIds.getResourceId(activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
            }
            activity.loadingBottomLayout.setVisibility(View.VISIBLE);
            activity.loadingImageBottom.startAnimation(activity.loadingAnimation);
            activity.loadingImageBottom.setVisibility(View.VISIBLE);
            break;

        // With pageIndex still 0, nothing was ever loaded, so the empty view replaces the list;
        // later on it means the last page was reached.
        case -1:
            activity.handler.sendEmptyMessage(2);
            if (activity.pageIndex == 0) {
                activity.noRecordsLayout.setVisibility(View.VISIBLE);
                activity.listView.setVisibility(View.GONE);
                activity.moreLayout.setVisibility(View.GONE);
                activity.loadingMoreLayout.setVisibility(View.GONE);
                return;
            }
            activity.moreLayout.setVisibility(View.GONE);
            // Removing the scroll listener keeps the load-more footer from coming back once paging
            // has ended.
            activity.listView.setOnScrollListener(null);
            activity.loadingMoreLayout.setVisibility(View.GONE);
            return;

        // The list is hidden so only the no-network view is shown.
        case 404:
            activity.handler.sendEmptyMessage(2);
            activity.noNetworkLayout.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.GONE);
            return;

        // After an unknown error all three content views are hidden, and RecordsErrorHintCallback
        // handles what follows the hint.
        case -100: 
            activity.handler.sendEmptyMessage(2);
            activity.dialog = new HintDialog(activity, "XYSDKHintDialog");
            activity.dialog.showDialogTimeout(3, "\u672A\u77E5\u9519\u8BEF", 1500L, new RecordsErrorHintCallback(this));
            activity.noNetworkLayout.setVisibility(View.GONE);
            activity.noRecordsLayout.setVisibility(View.GONE);
            activity.listView.setVisibility(View.GONE);
            return;

        // The adapter is created once, on the first page, and reused for later pages.
        case 0:
            activity.handler.sendEmptyMessage(2);
            if (activity.adapter == null) {
                activity.adapter = activity.new BillAdapter();
            }
            activity.moreLayout.setVisibility(View.GONE);
            activity.loadingMoreLayout.setVisibility(View.GONE);
            String jsonText = msg.obj.toString();
            // parseRecords must run before the list is shown or refreshed so the adapter sees the
            // new records.
            activity.parseRecords(jsonText);
            activity.noRecordsLayout.setVisibility(View.GONE);
            activity.noNetworkLayout.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
            // pageIndex has already grown by this page's size in PaymentRecordTask; e.g. with
            // maxCount 10, a first page of 10 gives 10 and sets the adapter, and a second gives 20
            // and only refreshes it.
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
