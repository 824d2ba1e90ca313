package com.lorretra.xysdk.view;

/**
 * Runs after the ID info failure hint of the account center; nothing follows.
 */
final class IdCardErrorCallback extends HintCallback {
    final AccountCenterActivity.MessageHandler handler;

    IdCardErrorCallback(AccountCenterActivity.MessageHandler handler) {
        this.handler = handler;
    }

    /**
     * Empty: closing the hint is the whole response to this failure.
     */
    @Override
    public final void aftertClick() {
    }
}
