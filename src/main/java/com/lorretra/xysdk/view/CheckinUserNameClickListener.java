/*
 * Handles a tap on the check-in screen's user name: it reports "checkinfo-useraname", opens
 * PurseActivity with that tag as "parent", and closes the check-in screen.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class CheckinUserNameClickListener implements View.OnClickListener {
    final CheckinInfoActivity activity;

    CheckinUserNameClickListener(CheckinInfoActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        DeviceInfoReporter.reportClick("checkinfo-useraname", "", "");
        Intent intent = new Intent(this.activity, PurseActivity.class);
        intent.putExtra("parent", "checkinfo-useraname");
        this.activity.startActivity(intent);
        // Finishing here removes the check-in screen, so going back from the new screen does not
        // return to it.
        this.activity.finish();
    }
}
