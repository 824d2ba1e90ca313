package com.lorretra.xysdk.view;

/**
 * Runs after the network failure hint of the account center or the check-in screen; nothing
 * follows, the screen stays with the data it has.
 */
final class NetworkErrorCallback extends HintCallback {
    /**
     * Both constructors ignore their argument, so one stateless class serves both screens.
     */
    NetworkErrorCallback(AccountCenterActivity.MessageHandler handler) {
    }

    NetworkErrorCallback(CheckinInfoHandler handler) {
    }

    @Override
    public final void aftertClick() {
    }
}
