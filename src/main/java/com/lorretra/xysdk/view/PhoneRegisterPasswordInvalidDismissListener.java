package com.lorretra.xysdk.view;

/**
 * Runs after the invalid-password hint of phone registration; nothing follows.
 */
final class PhoneRegisterPasswordInvalidDismissListener extends HintCallback {
    /**
     * Kept from the constructor only; aftertClick never reads it.
     */
    final PhoneRegisterSubmitListener listener;

    PhoneRegisterPasswordInvalidDismissListener(PhoneRegisterSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public final void aftertClick() {
    }
}
