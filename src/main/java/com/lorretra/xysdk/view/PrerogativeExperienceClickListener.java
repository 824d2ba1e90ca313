/*
 * Reports the click under the activity's parent tag plus "-exps_instruction". It then opens
 * ExperienceActivity with the parent extended by "-exps" and finishes the current activity, so the
 * tag chain grows with each hop.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class PrerogativeExperienceClickListener implements View.OnClickListener {
    final MyPrerogativeActivity activity;

    PrerogativeExperienceClickListener(MyPrerogativeActivity myPrerogativeActivity) {
        this.activity = myPrerogativeActivity;
    }

    @Override
    public final void onClick(View v) {
        DeviceInfoReporter.reportClick(this.activity.parent+"-exps_instruction", "", "");
        Intent intent = new Intent(this.activity, ExperienceActivity.class);
        intent.putExtra("parent", this.activity.parent+"-exps");
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
