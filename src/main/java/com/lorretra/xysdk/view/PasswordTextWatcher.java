package com.lorretra.xysdk.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 密码输入框文本变化监听: a changed password is one typed in, sent as its md5 at login. When the
 * name's text watcher fills in a remembered password, it marks the remembered mode after this runs.
 */
final class PasswordTextWatcher implements TextWatcher {
    final LoginDialog dialog;

    PasswordTextWatcher(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Any edit, even one character, sets mode 1; the name watcher's later change overrides it,
        // so their order matters.
        dialog.accountMode = 1;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
