package com.lorretra.xysdk.view;

/**
 * Runs after the real-name hint of the ID screen; nothing follows.
 */
final class NameErrorTimeoutListener extends HintCallback {
    /**
     * Stored but never read; the callback only ends the hint.
     */
    final IDActivity activity;

    NameErrorTimeoutListener(IDActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void aftertClick() {
    }
}
