package com.lorretra.xysdk.view;

import android.content.Intent;

/**
 * Runs after the ID submit success hint: a payment (type 1) or a recharge (type 2) that waited for
 * the ID goes on to its screen with the extras the ID screen was opened with; then the ID screen
 * closes.
 */
final class IdSubmitSuccessHintCallback extends HintCallback {
    final IdVerifyHandler handler;

    IdSubmitSuccessHintCallback(IdVerifyHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
        IDActivity activity = handler.activity;
        // Any other type only closes the ID screen.
        if (activity.activityType == 1 || activity.activityType == 2) {
            Intent intent = new Intent(activity, activity.activityType == 1 ? PayActivity.class : RechargeActivity.class);
            // Every extra of the intent that opened the ID screen is passed on unchanged.
            intent.putExtras(activity.intent);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
