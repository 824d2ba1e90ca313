package com.lorretra.xysdk.view;

/**
 * Runs after a failed user name registration hint; the form stays for another try.
 */
final class RegisterErrorHintCallback extends HintCallback {
    /**
     * Never read; closing the hint does not finish the registration screen.
     */
    final RegisterResultHandler handler;

    RegisterErrorHintCallback(RegisterResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
    }
}
