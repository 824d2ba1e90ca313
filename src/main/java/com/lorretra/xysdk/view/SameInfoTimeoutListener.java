package com.lorretra.xysdk.view;

/**
 * Runs after the same-as-before hint of the ID screen; nothing follows.
 */
final class SameInfoTimeoutListener extends HintCallback {
    /**
     * Kept only; aftertClick leaves the ID form as it is.
     */
    final IDActivity activity;

    SameInfoTimeoutListener(IDActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void aftertClick() {
    }
}
