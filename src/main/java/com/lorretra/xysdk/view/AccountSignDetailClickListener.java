/*
 * Handles a tap on the account center's sign-in detail entry: it reports the click as
 * "account-signdetail", then opens CheckinInfoActivity over the account center.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class AccountSignDetailClickListener implements View.OnClickListener {
    final AccountCenterActivity activity;

    AccountSignDetailClickListener(AccountCenterActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        DeviceInfoReporter.reportClick("account-signdetail", "", "");
        Intent intent = new Intent(this.activity, CheckinInfoActivity.class);
        // The "parent" extra carries the same tag that was just reported.
        intent.putExtra("parent", "account-signdetail");
        this.activity.startActivity(intent);
    }
}
