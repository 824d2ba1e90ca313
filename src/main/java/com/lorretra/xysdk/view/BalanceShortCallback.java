package com.lorretra.xysdk.view;

/**
 * Runs after the "balance too low" retroactive sign-in hint; nothing follows.
 */
final class BalanceShortCallback extends HintCallback {
    final CheckinInfoHandler handler;

    BalanceShortCallback(CheckinInfoHandler handler) {
        this.handler = handler;
    }

    /**
     * Nothing runs after this hint closes.
     */
    @Override
    public final void aftertClick() {
    }
}
