package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Back button of the experience screen: reports and closes, as the back key does.
 */
final class ExperienceBackListener implements View.OnClickListener {
    final ExperienceActivity activity;

    ExperienceBackListener(ExperienceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // exit is shared with the back key, so both paths report and close.
        this.activity.exit();
    }
}
