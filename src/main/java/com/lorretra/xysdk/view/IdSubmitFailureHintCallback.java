package com.lorretra.xysdk.view;

/**
 * Runs after the failed-submit hint of the ID screen; the form stays for another try.
 */
final class IdSubmitFailureHintCallback extends HintCallback {
    final IdVerifyHandler handler;

    IdSubmitFailureHintCallback(IdVerifyHandler handler) {
        this.handler = handler;
    }

    /**
     * Empty: the hint closing ends this path.
     */
    @Override
    public final void aftertClick() {
    }
}
