package com.lorretra.xysdk.view;

/**
 * Runs after a failed SMS request hint of phone binding; nothing follows.
 */
final class SendCodeErrorCallback extends HintCallback {
    /**
     * Held only; closing the hint ends the flow.
     */
    final BindPhoneSendHandler handler;

    SendCodeErrorCallback(BindPhoneSendHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
    }
}
