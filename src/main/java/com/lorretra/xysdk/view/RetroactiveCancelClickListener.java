package com.lorretra.xysdk.view;

import android.view.View;

// 补签取消按钮点击事件监听
final class RetroactiveCancelClickListener implements View.OnClickListener {
    final RetroactiveDialogClickListener listener;

    RetroactiveCancelClickListener(RetroactiveDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // Closes only the confirmation dialog; no request is sent and nothing else changes.
        this.listener.adapter.activity.dialog.dismiss();
    }
}
