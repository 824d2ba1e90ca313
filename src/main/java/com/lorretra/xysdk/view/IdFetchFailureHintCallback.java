package com.lorretra.xysdk.view;

/**
 * Runs after the failed-fetch hint of the ID screen; the form stays empty for input.
 */
final class IdFetchFailureHintCallback extends HintCallback {
    final IdVerifyHandler handler;

    IdFetchFailureHintCallback(IdVerifyHandler handler) {
        this.handler = handler;
    }

    /**
     * Empty: the hint closing ends this path.
     */
    @Override
    public final void aftertClick() {
    }
}
