package com.lorretra.xysdk.view;

import android.os.Message;
import android.view.View;

/**
 * Runs after a change-password failure hint. When the saved password was sent in place of the old
 * one and the server refused it (-4), the handler has already dropped the saved password, so the
 * old-password field and the forgotten-password link are shown again and the next try sends what
 * the user types.
 */
final class PasswordErrorCallback extends HintCallback {
	final ChangePasswordHandler handler;
	private final int what;

	PasswordErrorCallback(ChangePasswordHandler handler, Message message) {
		this.handler = handler;
		// The message is recycled once handled, so its code is kept here.
		this.what = message.what;
	}

	@Override
	public final void aftertClick() {
		ChangePassWordActivity activity = this.handler.activity;
		// Other codes, or an old password the user typed, leave the form as it is.
		if (this.what == -4 && activity.skipOldPassword) {
			// Cleared before the fields show, so the next try sends the typed old password.
			ChangePassWordActivity.clearSkipOldPassword(activity);
			activity.oldPasswordLayout.setVisibility(View.VISIBLE);
			activity.splitLayout.setVisibility(View.VISIBLE);
			activity.forgetPasswordText.setVisibility(View.VISIBLE);
		}
	}
}
