package com.lorretra.xysdk.view;

/**
 * Runs after a failed phone registration hint; the form stays for another try.
 */
final class PhoneRegisterFailDismissListener extends HintCallback {
    /**
     * Stored but unused; the form is left for another try.
     */
    final PhoneRegisterResultHandler handler;

    PhoneRegisterFailDismissListener(PhoneRegisterResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
    }
}
