package com.lorretra.xysdk.view;

/**
 * Runs after a rebind failure hint of the change-phone screen; nothing follows.
 */
final class BindFailedCallback extends HintCallback {
    final BindPhoneResultHandler2 handler;

    BindFailedCallback(BindPhoneResultHandler2 handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
    }
}
