package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Cancel button of the change-phone screen: reports and closes, as the back key does.
 */
final class CancelClickListener implements View.OnClickListener {
	final ChangePhoneActivity activity;

	CancelClickListener(ChangePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Shares reportAndFinish with the back key, so both paths report before closing.
		this.activity.reportAndFinish();
	}
}
