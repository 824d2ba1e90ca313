package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

/**
 * Opens the user's gift bag from the game gift screen, logging the click first; the game gift
 * screen is then closed.
 */
final class MyGiftClickListener implements View.OnClickListener {
    final GameGiftActivity activity;

    MyGiftClickListener(GameGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Logged before the gift bag opens; its parent extends this screen's with "-gamegift".
        DeviceInfoReporter.reportClick(this.activity.parentId + "-gamegift-mygift", "", "");
        Intent intent = new Intent(this.activity.context, GiftbagActivity.class);
        intent.putExtra("parent", this.activity.parentId + "-gamegift");
        this.activity.startActivity(intent);
        // Finishing here means back from the gift bag skips the game gift screen.
        this.activity.finish();
    }
}
