package com.lorretra.xysdk.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.lorretra.xysdk.view.common.ToastHelper;

/**
 * Copies the code of the gift in the given row of the gift bag to the clipboard and says so.
 */
final class GiftCopyClickListener implements View.OnClickListener {
    final GiftbagActivity.GiftAdapter adapter;
    private final int position;

    GiftCopyClickListener(GiftbagActivity.GiftAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) this.adapter.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The position is fixed when the listener is made, but the list is read at click time. The
        // code copied is whatever sits at that index now.
        clipboard.setPrimaryClip(ClipData.newPlainText("code", this.adapter.gifts.get(this.position).getCode()));
        ToastHelper.showToast(this.adapter.activity, "复制成功");
    }
}
