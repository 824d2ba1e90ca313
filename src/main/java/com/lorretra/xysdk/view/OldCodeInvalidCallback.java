package com.lorretra.xysdk.view;

/**
 * Runs after the "check the old phone's code" hint; nothing follows.
 */
final class OldCodeInvalidCallback extends HintCallback {
    /**
     * Only the constructor writes it; nothing reads it.
     */
    final RebindPhoneClickListener listener;

    OldCodeInvalidCallback(RebindPhoneClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void aftertClick() {
    }
}
