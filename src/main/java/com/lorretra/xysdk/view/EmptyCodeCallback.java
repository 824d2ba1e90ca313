package com.lorretra.xysdk.view;

/**
 * Runs after the empty-SMS-code hint of phone binding; nothing follows.
 */
final class EmptyCodeCallback extends HintCallback {
    final BindPhoneNextClick listener;

    EmptyCodeCallback(BindPhoneNextClick listener) {
        this.listener = listener;
    }

    @Override
    public final void aftertClick() {
    }
}
