package com.lorretra.xysdk.view;

/**
 * Runs after the incomplete-input hint of user name registration; nothing follows.
 */
final class IncompleteInputHintCallback extends HintCallback {
    final UserRegisterSubmitListener owner;

    IncompleteInputHintCallback(UserRegisterSubmitListener owner) {
        this.owner = owner;
    }

    /**
     * Empty: the hint closing ends this path.
     */
    @Override
    public final void aftertClick() {
    }
}
