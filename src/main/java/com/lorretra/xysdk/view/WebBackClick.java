package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Back button of the web page: closes it as the back key does, with code "-1".
 */
final class WebBackClick implements View.OnClickListener {
	final XYWebActivity activity;

	WebBackClick(XYWebActivity activity) {
		this.activity = activity;
	}

	/**
	 * Shares finishWithCode with the back key, so both return the same code.
	 */
	@Override
	public final void onClick(View v) {
		this.activity.finishWithCode("-1");
	}
}
