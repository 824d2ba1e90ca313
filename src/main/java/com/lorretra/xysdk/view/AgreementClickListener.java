package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * User agreement link of the registration screens: shows the agreement in the SDK's web page.
 */
final class AgreementClickListener implements View.OnClickListener {
    final Activity activity;

    AgreementClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, XYWebActivity.class);
        // Only the title is passed along.
        intent.putExtra("title", "用户协议");
        activity.startActivity(intent);
    }
}
