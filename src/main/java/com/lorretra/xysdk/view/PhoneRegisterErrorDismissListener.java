package com.lorretra.xysdk.view;

/**
 * Runs after a failed SMS request hint of phone registration; nothing follows.
 */
final class PhoneRegisterErrorDismissListener extends HintCallback {
    /**
     * Never read; the callback simply ends the hint.
     */
    final PhoneRegisterHandler handler;

    PhoneRegisterErrorDismissListener(PhoneRegisterHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
    }
}
