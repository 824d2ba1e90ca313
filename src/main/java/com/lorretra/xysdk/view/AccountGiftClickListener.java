/*
 * Handles a tap on the account center's game-gift entry: it reports the click under the tag
 * "account-gamegift", then opens GameGiftActivity over the account center.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class AccountGiftClickListener implements View.OnClickListener {
    final AccountCenterActivity activity;

    AccountGiftClickListener(AccountCenterActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        DeviceInfoReporter.reportClick("account-gamegift", "", "");
        Intent intent = new Intent(this.activity, GameGiftActivity.class);
        // The "parent" extra carries the same tag that was just reported.
        intent.putExtra("parent", "account-gamegift");
        this.activity.startActivity(intent);
    }
}
