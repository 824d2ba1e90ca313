/*
 * Handles a click in GiftbagActivity that leads to the game gift list. It reports the click with
 * the parent path plus a suffix, opens GameGiftActivity with the parent path extended, and
 * finishes the current screen.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

/**
 * 打开游戏礼包监听器
 */
final class OpenGameGiftListener implements View.OnClickListener {
    final GiftbagActivity activity;

    OpenGameGiftListener(GiftbagActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // For example, parent account reports account-mygift-gamegift and passes account-mygift as
        // the new parent.
        DeviceInfoReporter.reportClick(activity.parent + "-mygift-gamegift", "" ,"");

        Intent intent = new Intent(activity.context, GameGiftActivity.class);
        intent.putExtra("parent", activity.parent + "-mygift");
        activity.startActivity(intent);
        activity.finish();
    }
}
