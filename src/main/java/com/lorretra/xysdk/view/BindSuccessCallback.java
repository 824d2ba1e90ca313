package com.lorretra.xysdk.view;

import com.lorretra.xysdk.view.common.ToastHelper;

/**
 * Runs after the "bound" hint. On the bind-phone screen the binding reward (points, experience
 * and coupons) is shown and the screen goes back the way it came; the change-phone screen, whose
 * handler has shown the reward already, closes.
 */
final class BindSuccessCallback extends HintCallback {
    private BindPhoneResultHandler bindHandler;
    private RebindPhoneResultHandler rebindHandler;
    private int points;
    private int experience;

    BindSuccessCallback(BindPhoneResultHandler handler, int points, int experience) {
        this.bindHandler = handler;
        this.points = points;
        this.experience = experience;
    }

    BindSuccessCallback(RebindPhoneResultHandler handler) {
        this.rebindHandler = handler;
    }

    @Override
    public final void aftertClick() {
        // Only one handler is set, depending on the constructor used; a null bindHandler means the
        // change-phone screen.
        if (this.bindHandler != null) {
            BindPhoneActivity activity = this.bindHandler.activity;
            // The coupon count is the size of the activity's list at this moment, so the list has
            // to be filled before the hint ends.
            ToastHelper.showRewardToast(activity, "绑定手机", this.points, this.experience, activity.coupons.size());
            activity.goBack();
        } else {
            this.rebindHandler.activity.finish();
        }
    }
}
