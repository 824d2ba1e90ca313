package com.lorretra.xysdk.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.lorretra.xysdk.view.common.ToastHelper;

/**
 * Copies the gift code shown on the gift detail screen to the clipboard and says so.
 */
final class GiftCodeCopyClickListener implements View.OnClickListener {
    final GiftDetailActivity activity;

    GiftCodeCopyClickListener(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the code the detail screen holds, under the clip label "code". The clip replaces
        // whatever the clipboard held before.
        clipboard.setPrimaryClip(ClipData.newPlainText("code", this.activity.code));
        ToastHelper.showToast(this.activity, "复制成功");
    }
}
