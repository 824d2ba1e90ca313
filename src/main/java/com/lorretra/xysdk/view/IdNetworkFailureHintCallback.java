package com.lorretra.xysdk.view;

/**
 * Runs after the network failure hint of the ID screen; nothing follows.
 */
final class IdNetworkFailureHintCallback extends HintCallback {
    final IdVerifyHandler handler;

    IdNetworkFailureHintCallback(IdVerifyHandler handler) {
        this.handler = handler;
    }

    /**
     * Empty: the hint closing ends this path.
     */
    @Override
    public final void aftertClick() {
    }
}
