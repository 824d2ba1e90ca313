package com.lorretra.xysdk.view;

/**
 * Runs after the "SMS sent" hint for the bound phone; nothing follows.
 */
final class OldPhoneSmsSentCallback extends HintCallback {
    /**
     * Kept but unused; the callback has no step to take.
     */
    final ChangePhoneSmsHandler handler;

    OldPhoneSmsSentCallback(ChangePhoneSmsHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
    }
}
