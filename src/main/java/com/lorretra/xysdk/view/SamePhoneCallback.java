package com.lorretra.xysdk.view;

/**
 * Runs after the "same as the bound number" hint; nothing follows.
 */
final class SamePhoneCallback extends HintCallback {
    /**
     * Stored only; the empty aftertClick ends the flow.
     */
    final NewPhoneClickListener listener;

    SamePhoneCallback(NewPhoneClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void aftertClick() {
    }
}
