/*
 * Click handler on the check-in page. It passes the "checkinfo-gamegift" tag to reportClick, opens
 * GameGiftActivity with that tag as "parent", and then finishes the check-in activity.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

//游戏礼包点击事件监听
final class CheckinGiftClickListener implements View.OnClickListener {
    final CheckinInfoActivity activity;

    CheckinGiftClickListener(CheckinInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DeviceInfoReporter.reportClick("checkinfo-gamegift", "", "");
        Intent intent = new Intent(activity, GameGiftActivity.class);
        intent.putExtra("parent", "checkinfo-gamegift");
        activity.startActivity(intent);
        activity.finish();
    }
}
