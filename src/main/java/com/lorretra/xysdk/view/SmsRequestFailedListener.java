package com.lorretra.xysdk.view;

/**
 * Runs after a failed SMS request hint of the password reset; nothing follows.
 */
final class SmsRequestFailedListener extends HintCallback {
    /**
     * Held only; closing the hint ends the flow.
     */
    final ForgetPasswordHandler handler;

    SmsRequestFailedListener(ForgetPasswordHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
    }
}
