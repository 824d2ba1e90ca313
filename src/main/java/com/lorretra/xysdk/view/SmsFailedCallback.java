package com.lorretra.xysdk.view;

/**
 * Runs after an SMS failure hint of the change-phone screen; nothing follows.
 */
final class SmsFailedCallback extends HintCallback {
    /**
     * Stored only; the empty aftertClick ends the flow.
     */
    final ChangePhoneSmsHandler handler;

    SmsFailedCallback(ChangePhoneSmsHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
    }
}
