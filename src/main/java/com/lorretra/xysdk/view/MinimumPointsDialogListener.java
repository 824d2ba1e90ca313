package com.lorretra.xysdk.view;

/**
 * Runs after the "at least 100 points" hint; nothing follows.
 */
final class MinimumPointsDialogListener extends HintCallback {
    /**
     * Kept by the constructor only; the callback never reads it.
     */
    final ExchangeClickListener listener;

    MinimumPointsDialogListener(ExchangeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void aftertClick() {
    }
}
