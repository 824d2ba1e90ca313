package com.lorretra.xysdk.view;

/**
 * Runs after the sign-in table failure hint of the check-in screen; nothing follows.
 */
final class LoadFailedCallback extends HintCallback {
    final CheckinInfoHandler handler;

    LoadFailedCallback(CheckinInfoHandler handler) {
        this.handler = handler;
    }

    /**
     * Empty: the hint closing ends this path.
     */
    @Override
    public final void aftertClick() {
    }
}
