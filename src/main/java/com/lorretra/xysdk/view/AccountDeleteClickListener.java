package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Delete mark of a row in the login dialog's remembered accounts: forgets that account.
 */
final class AccountDeleteClickListener implements View.OnClickListener {
    final AccountListAdapter adapter;
    /**
     * Fixed when the row is built. It stays right because getView builds a new row and listener
     * after every change.
     */
    final int position;

    AccountDeleteClickListener(AccountListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.removeAccount(position);
    }
}
