/*
 * Opens the check-in details screen from the experience screen, logging the tap and tagging the
 * launch with parent "exps-signdetail", then finishes the experience screen so Back does not
 * return to it.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class ExperienceCheckinDetailListener implements View.OnClickListener {
    final ExperienceActivity activity;

    ExperienceCheckinDetailListener(ExperienceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DeviceInfoReporter.reportClick("expsdetail-signdetail", "", "");
        Intent intent = new Intent(this.activity, CheckinInfoActivity.class);
        intent.putExtra("parent", "exps-signdetail");
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
