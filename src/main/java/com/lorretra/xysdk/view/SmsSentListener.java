package com.lorretra.xysdk.view;

/**
 * Runs after the SMS-sent hint of the password reset; the count-down is already running.
 */
final class SmsSentListener extends HintCallback {
    /**
     * Kept only; the empty aftertClick ends the flow.
     */
    final ForgetPasswordHandler handler;

    SmsSentListener(ForgetPasswordHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
    }
}
