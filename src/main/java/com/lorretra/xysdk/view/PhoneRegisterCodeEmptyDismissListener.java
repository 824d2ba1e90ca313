package com.lorretra.xysdk.view;

/**
 * Runs after the missing-SMS-code hint of phone registration; nothing follows.
 */
final class PhoneRegisterCodeEmptyDismissListener extends HintCallback {
    /**
     * Held only for construction; nothing here reads it.
     */
    final PhoneRegisterSubmitListener listener;

    PhoneRegisterCodeEmptyDismissListener(PhoneRegisterSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public final void aftertClick() {
    }
}
