package com.lorretra.xysdk.view;

/**
 * Runs after the invalid name or password hint of user name registration; nothing follows.
 */
final class InvalidInputHintCallback extends HintCallback {
    final UserRegisterSubmitListener owner;

    InvalidInputHintCallback(UserRegisterSubmitListener owner) {
        this.owner = owner;
    }

    /**
     * Empty: the hint closing ends this path.
     */
    @Override
    public final void aftertClick() {
    }
}
