package com.lorretra.xysdk.view;

/**
 * Runs after the retroactive sign-in success hint; the list has already been redrawn.
 */
final class ReSignSuccessCallback extends HintCallback {
    /**
     * Held only; aftertClick adds nothing after the redraw.
     */
    final CheckinInfoHandler handler;

    ReSignSuccessCallback(CheckinInfoHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
    }
}
