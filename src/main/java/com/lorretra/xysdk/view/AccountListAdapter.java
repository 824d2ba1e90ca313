package com.lorretra.xysdk.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.ResourceIds;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Remembered accounts (newest first) of the login dialog's drop-down list: one user name a row,
 * with a delete mark that forgets the account.
 */
final class AccountListAdapter extends BaseAdapter {
    final LoginDialog dialog;
    final ArrayList<HashMap<String, String>> accounts;

    AccountListAdapter(LoginDialog dialog) {
        this.dialog = dialog;
        // Rows are removed from this list directly by removeAccount.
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
        // A new row on every call, so the delete listener's position always matches the current
        // list.
        LinearLayout row = new LinearLayout(dialog);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setBackgroundColor(Color.WHITE);
        TextView nameText = new TextView(dialog);
        nameText.setPadding(25, 20, 25, 20);
        nameText.setTextColor(Color.BLACK);
        nameText.setText(accounts.get(position).get("username"));
        row.addView(nameText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageView deleteImage = new ImageView(dialog);
        deleteImage.setPadding(20, 20, 25, 20);
        deleteImage.setImageResource(ResourceIds.getResourceId(dialog.getApplicationContext(), "drawable", "xysdk_clearinput"));
        deleteImage.setOnClickListener(new AccountDeleteClickListener(this, position));
        row.addView(deleteImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** Forgets the remembered account at position; the list closes when none is left. */
    void removeAccount(int position) {
        // This removes the account from the list before the stored slots are rewritten.
        accounts.remove(position);
        // Slots are numbered from 1 and rewritten in list order. With 3 accounts and position 0
        // removed, the remaining two go to slots 1 and 2.
        for (int i = 0; i < accounts.size(); i++) {
            XYSdkState.userPreferencesEditor.putString("RMUserName" + (i + 1), accounts.get(i).get("username"));
            XYSdkState.userPreferencesEditor.putString("UserPassWordM" + (i + 1), accounts.get(i).get("password"));
        }
        // The list shrank by one, so only the old last slot (slot 3 in the example) is left over.
        XYSdkState.userPreferencesEditor.remove("RMUserName" + (accounts.size() + 1));
        XYSdkState.userPreferencesEditor.remove("UserPassWordM" + (accounts.size() + 1));
        XYSdkState.userPreferencesEditor.putString("LoginAccountCount", String.valueOf(accounts.size()));
        // commit writes before returning, so the next read sees the renumbered slots.
        XYSdkState.userPreferencesEditor.commit();
        notifyDataSetChanged();
        if (accounts.isEmpty()) {
            // Closes the drop-down once no account is left to show.
            dialog.popupWindow.dismiss();
        }
    }
}
