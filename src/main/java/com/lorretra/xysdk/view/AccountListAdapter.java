package com.lorretra.xysdk.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorretra.xysdk.core.XYSdkState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Remembered accounts (newest first) of the login dialog's drop-down list, one user name a row.
 */
final class AccountListAdapter extends BaseAdapter {
    final LoginDialog dialog;
    final ArrayList<HashMap<String, String>> accounts;

    AccountListAdapter(LoginDialog dialog) {
        this.dialog = dialog;
        this.accounts = XYSdkState.getRememberedAccounts();
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameText = convertView instanceof TextView ? (TextView) convertView : new TextView(dialog);
        nameText.setPadding(25, 20, 25, 20);
        nameText.setTextColor(Color.BLACK);
        nameText.setBackgroundColor(Color.WHITE);
        nameText.setText(accounts.get(position).get("username"));
        return nameText;
    }
}
