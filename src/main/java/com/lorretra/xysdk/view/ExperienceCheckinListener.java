/*
 * Logs the tap, starts CheckinInfoActivity with parent "exps-signdetail" and finishes the
 * experience screen, the same steps as ExperienceCheckinDetailListener, so the experience screen
 * leaves the back stack.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class ExperienceCheckinListener implements View.OnClickListener {
    final ExperienceActivity activity;

    ExperienceCheckinListener(ExperienceActivity activity) {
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
