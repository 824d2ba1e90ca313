package com.lorretra.xysdk.view;

/**
 * Runs after a third-party login error hint; the hint has closed and the login screen stays.
 */
final class LoginErrorHintListener extends HintCallback {
    final ThirdLoginHandler handler;

    LoginErrorHintListener(ThirdLoginHandler handler) {
        this.handler = handler;
    }

    /**
     * Empty: the hint closing ends this path.
     */
    @Override
    public final void aftertClick() {
    }
}
