package com.lorretra.xysdk.view;

/**
 * Runs after the "password changed" hint: the change-password screen closes.
 */
final class PasswordChangedCallback extends HintCallback {
	final ChangePasswordHandler handler;

	PasswordChangedCallback(ChangePasswordHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void aftertClick() {
		// Finishes only after the hint, so the success message shows first.
		this.handler.activity.finish();
	}
}
