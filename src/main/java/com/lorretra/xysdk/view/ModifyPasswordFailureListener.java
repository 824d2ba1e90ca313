package com.lorretra.xysdk.view;

/**
 * Runs after a failed password reset hint; the form stays for another try.
 */
final class ModifyPasswordFailureListener extends HintCallback {
    /**
     * Stored but never read here; the callback only closes out the hint.
     */
    final ModifyPasswordHandler handler;

    ModifyPasswordFailureListener(ModifyPasswordHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
    }
}
