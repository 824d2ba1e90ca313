package com.lorretra.xysdk.view;

/**
 * Runs after the "SMS sent" hint of the change-phone or bind-phone screen; nothing follows, the
 * code button counts down and the user types the code.
 */
final class SmsSentCallback extends HintCallback {
    /**
     * Neither constructor keeps its handler; the callback holds no state.
     */
    SmsSentCallback(ChangePhoneSmsHandler handler) {
    }

    SmsSentCallback(BindPhoneSendHandler handler) {
    }

    @Override
    public final void aftertClick() {
    }
}
