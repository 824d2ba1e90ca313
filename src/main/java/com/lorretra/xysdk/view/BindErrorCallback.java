package com.lorretra.xysdk.view;

/**
 * Runs after a failed binding or login hint of phone binding; the form stays for another try.
 */
final class BindErrorCallback extends HintCallback {
    final BindPhoneResultHandler handler;

    BindErrorCallback(BindPhoneResultHandler handler) {
        this.handler = handler;
    }

    /**
     * Nothing runs here, so the entered values stay for another try.
     */
    @Override
    public final void aftertClick() {
    }
}
