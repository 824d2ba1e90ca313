/*
 * Handles a tap on the check-in screen's experience entry: it reports "checkinfo-exps", opens
 * MyPrerogativeActivity with that tag as "parent", and closes the check-in screen.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class CheckinExpsClickListener implements View.OnClickListener {
    final CheckinInfoActivity activity;

    CheckinExpsClickListener(CheckinInfoActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        DeviceInfoReporter.reportClick("checkinfo-exps", "", "");
        Intent intent = new Intent(this.activity, MyPrerogativeActivity.class);
        intent.putExtra("parent", "checkinfo-exps");
        this.activity.startActivity(intent);
        // Finishing here removes the check-in screen, so going back from the new screen does not
        // return to it.
        this.activity.finish();
    }
}
