package com.lorretra.xysdk.view;

/**
 * Runs after the sign-in info failure hint of the account center; nothing follows.
 */
final class SignInErrorCallback extends HintCallback {
    /**
     * Kept only; aftertClick does nothing after the failure hint.
     */
    final AccountCenterActivity.MessageHandler handler;

    SignInErrorCallback(AccountCenterActivity.MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
    }
}
