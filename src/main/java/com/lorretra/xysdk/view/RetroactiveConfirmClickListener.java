package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.core.ApiClient;

// 补签确定按钮点击事件监听
final class RetroactiveConfirmClickListener implements View.OnClickListener {
    final RetroactiveDialogClickListener listener;
    /**
     * The 0-based day of the week being made up, as the check-in list shows it.
     */
    private final int position;

    /**
     * position is 0-based, e.g. position 2 requests day 3.
     */
    RetroactiveConfirmClickListener(RetroactiveDialogClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        CheckinInfoActivity activity = this.listener.adapter.activity;
        // The question closes before the progress hint opens, so only one dialog shows at a time.
        activity.dialog.dismiss();
        // The progress hint stays until the handler has the reply (2018, 3019 to 3021 or 3001).
        activity.hintDialog.showDialog(1, 5, "正在补签...");
        // The server counts the days from 1, as the reply's "day" does.
        ApiClient.requestRetroactive(activity.handler, this.position + 1);
    }
}
