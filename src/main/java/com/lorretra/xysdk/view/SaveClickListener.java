package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Save button of the ID screen: checks the name and ID number and submits them.
 */
final class SaveClickListener implements View.OnClickListener {
    final IDActivity activity;

    SaveClickListener(IDActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // All checking and sending live in the static submitIdInfo; this only forwards the
        // activity.
        IDActivity.submitIdInfo(activity);
    }
}
