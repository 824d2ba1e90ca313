package com.lorretra.xysdk.view;

/**
 * Runs after the "check the new phone's code" hint; nothing follows.
 */
final class NewCodeInvalidCallback extends HintCallback {
    /**
     * Never read here; only the constructor sets it.
     */
    final RebindPhoneClickListener listener;

    NewCodeInvalidCallback(RebindPhoneClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void aftertClick() {
    }
}
