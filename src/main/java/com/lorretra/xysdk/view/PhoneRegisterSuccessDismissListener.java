package com.lorretra.xysdk.view;

/**
 * Runs after the SMS-sent hint of phone registration; the count-down is already running.
 */
final class PhoneRegisterSuccessDismissListener extends HintCallback {
    /**
     * Stored but never read; aftertClick has nothing left to do.
     */
    final PhoneRegisterHandler handler;

    PhoneRegisterSuccessDismissListener(PhoneRegisterHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
    }
}
