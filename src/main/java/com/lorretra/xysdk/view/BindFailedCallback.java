package com.lorretra.xysdk.view;

/**
 * Runs after a rebind failure hint of the change-phone screen; nothing follows.
 */
final class BindFailedCallback extends HintCallback {
    final RebindPhoneResultHandler handler;

    BindFailedCallback(RebindPhoneResultHandler handler) {
        this.handler = handler;
    }

    /**
     * Nothing runs after this hint closes.
     */
    @Override
    public final void aftertClick() {
    }
}
