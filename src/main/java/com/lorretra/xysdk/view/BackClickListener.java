package com.lorretra.xysdk.view;

import android.app.Activity;
import android.view.View;

/**
 * Closes the screen it is set on; used by the back buttons of the gift, purse and account screens.
 */
final class BackClickListener implements View.OnClickListener {
    final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only this screen finishes; the screens under it stay.
        this.activity.finish();
    }
}
