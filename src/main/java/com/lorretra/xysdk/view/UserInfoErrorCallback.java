package com.lorretra.xysdk.view;

/**
 * Runs after the user info failure hint of the account center; nothing follows.
 */
final class UserInfoErrorCallback extends HintCallback {
    final AccountCenterActivity.MessageHandler handler;

    UserInfoErrorCallback(AccountCenterActivity.MessageHandler handler) {
        this.handler = handler;
    }

    /**
     * Empty on purpose of the flow: after this hint the account center stays as it was.
     */
    @Override
    public final void aftertClick() {
    }
}
