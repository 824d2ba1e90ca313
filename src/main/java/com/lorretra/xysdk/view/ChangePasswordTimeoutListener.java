package com.lorretra.xysdk.view;

/**
 * Runs after an input error hint of the change-password screen; nothing follows, the user can
 * correct the fields.
 */
final class ChangePasswordTimeoutListener extends HintCallback {
	final ChangePassWordActivity activity;

	ChangePasswordTimeoutListener(ChangePassWordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void aftertClick() {
	}
}
