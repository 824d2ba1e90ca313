package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

/**
 * Opens the all-gifts screen from the gift bag screen, logging the click first; the gift bag
 * screen is then closed.
 */
final class QuickGetGiftClickListener implements View.OnClickListener {
    final GiftbagActivity activity;

    QuickGetGiftClickListener(GiftbagActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // For example, parent "pay" logs "pay-mygift-allgift" and passes "pay-mygift" on.
        DeviceInfoReporter.reportClick(this.activity.parent + "-mygift-allgift", "", "");
        Intent intent = new Intent(this.activity.context, AllGiftsActivity.class);
        intent.putExtra("parent", this.activity.parent + "-mygift");
        this.activity.startActivity(intent);
        // Finished after the start, so back from the all-gifts screen does not return to the gift
        // bag.
        this.activity.finish();
    }
}
