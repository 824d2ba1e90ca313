package com.lorretra.xysdk.view;

/**
 * Runs after the empty-name-or-password hint of the enter key; the hint has closed and nothing follows.
 */
final class LoginKeyEmptyInputHintCallback extends HintCallback {
    final LoginKeyListener owner;

    LoginKeyEmptyInputHintCallback(LoginKeyListener owner) {
        this.owner = owner;
    }

    /**
     * Empty: the hint closing ends this path.
     */
    @Override
    public final void aftertClick() {
    }
}
