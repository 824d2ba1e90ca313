package com.lorretra.xysdk.view;

/**
 * Runs after the retroactive sign-in failure hint ("contact support"); nothing follows.
 */
final class ReSignErrorCallback extends HintCallback {
    /**
     * Stored only; aftertClick is empty, so closing the hint ends the flow.
     */
    final CheckinInfoHandler handler;

    ReSignErrorCallback(CheckinInfoHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
    }
}
