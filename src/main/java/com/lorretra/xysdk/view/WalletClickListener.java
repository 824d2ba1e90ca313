/*
 * Opens the wallet screen, PurseActivity, from the account center and reports the click.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class WalletClickListener implements android.view.View.OnClickListener {

    WalletClickListener(AccountCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        DeviceInfoReporter.reportClick("account-useraname-wallet", "", "");
        Intent intent = new Intent(activity, PurseActivity.class);
        intent.putExtra("parent", "account-useraname");
        // The account center is not finished, so Back returns to it.
        activity.startActivity(intent);
    }

    final AccountCenterActivity activity;
}
