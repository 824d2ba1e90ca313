package com.lorretra.xysdk.view;

/**
 * Runs after the wrong-phone-format hint of the password reset; nothing follows.
 */
final class PhoneNumberErrorListener extends HintCallback {
    /**
     * Stored but never used by the empty callback.
     */
    final PhoneClickListener listener;

    PhoneNumberErrorListener(PhoneClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void aftertClick() {
    }
}
