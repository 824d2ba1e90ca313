/*
 * Watches the user name field. On each change it toggles the clear button, resets to account mode
 * 1 with an empty password, and then looks the name up among the remembered accounts. An exact
 * match refills the stored password and switches to mode 2.
 */
package com.lorretra.xysdk.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lorretra.xysdk.core.XYSdkState;

import java.util.HashMap;
import java.util.List;

/**
 * 用户名输入框文本变化监听
 */
final class UsernameTextWatcher implements TextWatcher {
    final LoginDialog dialog;

    UsernameTextWatcher(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (dialog.userNameInput.length() != 0) {
            dialog.clearButton.setVisibility(View.VISIBLE);
        } else {
            dialog.clearButton.setVisibility(View.GONE);
        }

        // This runs on every change, including text set from code, so any edit discards the
        // password.
        dialog.accountMode = 1;
        dialog.passwordInput.setText("");

        List<HashMap<String, String>> accounts = XYSdkState.getRememberedAccounts();

        // The first exact match wins. A remembered name typed one character short leaves mode 1
        // and an empty password.
        for (int i = 0; i < accounts.size(); i++) {
            if (dialog.userNameInput.getText().toString().equals(accounts.get(i).get("username"))) {
                dialog.passwordInput.setText(accounts.get(i).get("password").toString());
                dialog.accountMode = 2;
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
