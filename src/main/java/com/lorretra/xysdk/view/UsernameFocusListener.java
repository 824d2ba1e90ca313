/*
 * Shows the clear button only while the user name field has focus and holds text; losing focus
 * always hides it.
 */
package com.lorretra.xysdk.view;

import android.view.View;

/**
 * 用户名输入框焦点变化监听
 */
final class UsernameFocusListener implements View.OnFocusChangeListener {
    final LoginDialog dialog;

    UsernameFocusListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus || dialog.userNameInput.length() == 0) {
            dialog.clearButton.setVisibility(View.GONE);
        } else {
            dialog.clearButton.setVisibility(View.VISIBLE);
        }
    }
}
