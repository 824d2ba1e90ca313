package com.lorretra.xysdk.view;

/**
 * Runs after the "SMS sent" hint for the new phone; nothing follows, its code field has focus.
 */
final class NewPhoneSmsSentCallback extends HintCallback {
    /**
     * Stored only; the empty callback never touches the handler.
     */
    final ChangePhoneSmsHandler handler;

    NewPhoneSmsSentCallback(ChangePhoneSmsHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
    }
}
