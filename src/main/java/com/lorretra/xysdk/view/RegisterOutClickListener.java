package com.lorretra.xysdk.view;

import android.app.Activity;
import android.view.View;

/**
 * The "register out" (leave) button of a screen: the forgotten-password screen goes back the way
 * it came (goBack); any other screen, such as the pay success page, closes.
 */
final class RegisterOutClickListener implements View.OnClickListener {
    final Activity activity;

    RegisterOutClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Checked by type first; every other activity simply finishes, even one with its own back
        // logic.
        if (this.activity instanceof ForgetPassWordActivity) {
            ((ForgetPassWordActivity) this.activity).goBack();
        } else {
            this.activity.finish();
        }
    }
}
