package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Back button of the change-password screen: reports and closes, as the back key does.
 */
final class ChangePasswordBackClickListener implements View.OnClickListener {
	final ChangePassWordActivity activity;

	ChangePasswordBackClickListener(ChangePassWordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Uses the screen's own goBack, so the button and the back key stay one path.
		this.activity.goBack();
	}
}
