package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.core.XYSdkState;

/**
 * Requests an SMS code of type "3" for the bound phone; the handler answers 1001 and starts the
 * old-phone countdown.
 */
final class OldCodeClickListener implements View.OnClickListener {
	final ChangePhoneActivity activity;

	OldCodeClickListener(ChangePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The shared request reads these two fields, so both are set before the call.
		this.activity.pendingPhone = XYSdkState.phoneNumber;
		this.activity.pendingSmsType = "3";
		ChangePhoneActivity.requestSmsCode(this.activity);
	}
}
