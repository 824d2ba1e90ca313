/*
 * VIP entry on the points screen: logs the tap under the screen's tag plus "-points_vip" and opens
 * VIPActivity with parent set to the tag plus "-points", so tag "floating" gives
 * "floating-points"; this screen stays open beneath.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class VipClickListener implements View.OnClickListener {
    final ExchangeDetailActivity activity;

    VipClickListener(ExchangeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DeviceInfoReporter.reportClick(new StringBuilder(String.valueOf(this.activity.parentTag)).append("-points_vip").toString(), "", "");
        Intent intent = new Intent(this.activity, VIPActivity.class);
        intent.putExtra("parent", new StringBuilder(String.valueOf(this.activity.parentTag)).append("-points").toString());
        this.activity.startActivity(intent);
    }
}
