package com.lorretra.xysdk.view;

/**
 * Runs after the "check the new phone number" hint; nothing follows.
 */
final class NewPhoneInvalidCallback extends HintCallback {
    /**
     * Held by the constructor alone; the callback does not use it.
     */
    final RebindPhoneClickListener listener;

    NewPhoneInvalidCallback(RebindPhoneClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void aftertClick() {
    }
}
