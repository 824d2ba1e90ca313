package com.lorretra.xysdk.view;

/**
 * Runs after the "unknown error" hint of the payment records; nothing follows, the list stays
 * hidden.
 */
final class RecordsErrorHintCallback extends HintCallback {
    /**
     * Held only; aftertClick is empty and uses nothing of the handler.
     */
    final TransactionRecordsHandler handler;

    RecordsErrorHintCallback(TransactionRecordsHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
    }
}
