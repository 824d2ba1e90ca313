package com.lorretra.xysdk.view;

/**
 * Runs when a timed hint's count-down ends: hides the hint, then calls the screen's callback.
 */
final class HintTimeoutListener extends HintCallback {

    final HintDialog dialog;

    final HintCallback listener;

    HintTimeoutListener(HintDialog dialog, HintCallback listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void aftertClick() {
        // The hint is hidden first, so the screen's callback runs with it already gone.
        dialog.dismiss();
        listener.aftertClick();
    }
}
