package com.lorretra.xysdk.view;

/**
 * Runs after the retroactive sign-in failure hint ("try again"); nothing follows.
 */
final class ReSignRetryCallback extends HintCallback {
    /**
     * Never read; the empty aftertClick leaves the retry to the user.
     */
    final CheckinInfoHandler handler;

    ReSignRetryCallback(CheckinInfoHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
    }
}
