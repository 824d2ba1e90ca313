package com.lorretra.xysdk.view;

/**
 * Runs after the invalid-password hint of the password reset; nothing follows.
 */
final class InvalidPasswordListener extends HintCallback {
    final ForgetPasswordSubmitListener listener;

    InvalidPasswordListener(ForgetPasswordSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Empty: the hint closing ends this path.
     */
    @Override
    public final void aftertClick() {
    }
}
