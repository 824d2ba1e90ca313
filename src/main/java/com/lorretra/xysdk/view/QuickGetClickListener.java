package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

/**
 * Opens the all-gifts screen from the game gift screen (its empty-state button and its list
 * footer), logging the click first; the game gift screen is then closed.
 */
final class QuickGetClickListener implements View.OnClickListener {
    final GameGiftActivity activity;

    QuickGetClickListener(GameGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Logged before the new screen starts, e.g. parentId "pay" logs "pay-gamegift-allgift" and
        // passes "pay-gamegift" on.
        DeviceInfoReporter.reportClick(this.activity.parentId + "-gamegift-allgift", "", "");
        Intent intent = new Intent(this.activity, AllGiftsActivity.class);
        intent.putExtra("parent", this.activity.parentId + "-gamegift");
        this.activity.startActivity(intent);
        // Finished after starting the next screen, so back from all gifts skips the game gift
        // screen.
        this.activity.finish();
    }
}
