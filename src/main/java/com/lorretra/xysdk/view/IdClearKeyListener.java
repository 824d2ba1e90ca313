/*
 * Handles the delete key in the ID card field. If the field holds masked text, it clears the whole
 * field in one press and consumes the key. Otherwise the key goes on to default handling.
 */
package com.lorretra.xysdk.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * 身份证清除键监听器
 */
final class IdClearKeyListener implements View.OnKeyListener {
    final IDActivity activity;

    IdClearKeyListener(IDActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            String idCardText = activity.idCardEdit.getText().toString();
            // Any asterisk counts as masked text. The real number stays in
            // activity.originalIdCard, which IdVerifyHandler sets.
            if (idCardText.contains("*")) {
                activity.idCardEdit.setText("");
                return true;
            }
        }
        return false;
    }
}
