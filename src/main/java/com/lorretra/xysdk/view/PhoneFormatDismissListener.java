package com.lorretra.xysdk.view;

/**
 * Runs after the wrong-phone-format hint of phone registration; nothing follows.
 */
final class PhoneFormatDismissListener extends HintCallback {
    /**
     * Kept only by the constructor; the callback does not read it.
     */
    final PhoneRegisterSendSmsClickListener listener;

    PhoneFormatDismissListener(PhoneRegisterSendSmsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void aftertClick() {
    }
}
