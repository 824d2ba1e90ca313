package com.lorretra.xysdk.view;

/**
 * Runs after the empty-name-or-password hint of the login button; the hint has closed and nothing follows.
 */
final class LoginEmptyInputHintCallback extends HintCallback {
    final LoginClickListener owner;

    LoginEmptyInputHintCallback(LoginClickListener owner) {
        this.owner = owner;
    }

    /**
     * Empty: the hint closing ends this path.
     */
    @Override
    public final void aftertClick() {
    }
}
