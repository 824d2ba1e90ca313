package com.lorretra.xysdk.view;

import com.lorretra.xysdk.view.common.AbstractCountDownTimer;

/**
 * Closes the coupon tips dialog 8 seconds after it is shown, as the login activity page closes
 * itself; ticks do nothing. The dialog's dismiss cancels it when the user closes it first.
 */
final class CouponsDialogDismissTimer extends AbstractCountDownTimer {

	final CouponsDialog dialog;

	CouponsDialogDismissTimer(CouponsDialog dialog) {
		// Runs 8000 ms with 1000 ms ticks; only the finish matters.
		super(8000, 1000);
		this.dialog = dialog;
	}

	@Override
	public final void onFinish() {
		dialog.dismiss();
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}
}
