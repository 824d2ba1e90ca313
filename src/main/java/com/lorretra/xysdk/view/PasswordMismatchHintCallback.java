package com.lorretra.xysdk.view;

/**
 * Runs after the passwords-differ hint of user name registration; nothing follows.
 */
final class PasswordMismatchHintCallback extends HintCallback {
    /**
     * Stored but never read; the hint just closes.
     */
    final UserRegisterSubmitListener owner;

    PasswordMismatchHintCallback(UserRegisterSubmitListener owner) {
        this.owner = owner;
    }

    @Override
    public final void aftertClick() {
    }
}
