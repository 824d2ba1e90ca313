/*
 * Records an "account-ID" click through DeviceInfoReporter and then opens IDActivity from the
 * account center. The intent carries that same tag as its "parent" and a type of 0.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class AccountIdClickListener implements View.OnClickListener {
    final AccountCenterActivity activity;

    AccountIdClickListener(AccountCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DeviceInfoReporter.reportClick("account-ID", "", "");
        Intent intent = new Intent(this.activity, IDActivity.class);
        // 添加来源
        intent.putExtra("parent", "account-ID");
        // 添加类型
        intent.putExtra("type", 0);
        this.activity.startActivity(intent);
    }
}
