package com.lorretra.xysdk.view;

/**
 * Runs after the password reset success hint: returns to the screen the reset was opened from.
 */
final class ModifyPasswordSuccessListener extends HintCallback {
    /**
     * Only its activity is used, to leave the reset screen after the hint.
     */
    final ModifyPasswordHandler handler;

    ModifyPasswordSuccessListener(ModifyPasswordHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
        handler.activity.goBack();
    }
}
