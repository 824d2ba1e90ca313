package com.lorretra.xysdk.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Copies the code shown in the gift code dialog to the clipboard, says so and closes the dialog.
 */
final class CopyCodeClickListener implements View.OnClickListener {
    final GiftCodeDialog dialog;

    CopyCodeClickListener(GiftCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) this.dialog.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is a fixed tag; what gets pasted is the code text.
        clipboard.setPrimaryClip(ClipData.newPlainText("code", this.dialog.code));
        Toast.makeText(this.dialog.getContext(), "复制成功", Toast.LENGTH_SHORT).show();
        // Closes right after copying, so one tap both copies and leaves the dialog.
        this.dialog.dismiss();
    }
}
