package com.lorretra.xysdk.view;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * Picks a remembered account from the drop-down list: its name goes into the name field (whose
 * text watcher fills in the saved password) and the list closes.
 */
final class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final LoginDialog dialog;

    AccountItemClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        @SuppressWarnings("unchecked")
        HashMap<String, String> account = (HashMap<String, String>) parent.getItemAtPosition(position);
        // Setting the name triggers the field's text watcher, which fills in the saved password.
        dialog.userNameInput.setText(account.get("username"));
        dialog.popupWindow.dismiss();
    }
}
