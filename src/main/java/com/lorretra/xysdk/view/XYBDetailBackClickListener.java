package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Back button of the XY coin detail: reports and closes, as the back key does.
 */
final class XYBDetailBackClickListener implements View.OnClickListener {
	final MyXYBDetailActivity activity;

	XYBDetailBackClickListener(MyXYBDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * The same report-and-finish path as the back key.
	 */
	@Override
	public final void onClick(View v) {
		this.activity.reportAndFinish();
	}
}
