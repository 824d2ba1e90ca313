package com.lorretra.xysdk.view;

/**
 * Runs after the missing-SMS-code hint of the password reset; nothing follows.
 */
final class EmptyCodeListener extends HintCallback {
    final ForgetPasswordSubmitListener listener;

    EmptyCodeListener(ForgetPasswordSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public final void aftertClick() {
    }
}
