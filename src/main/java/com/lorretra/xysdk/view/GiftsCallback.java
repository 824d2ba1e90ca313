/*
 * Receives the gift list from an HTTP request and hands it to the UI thread. A null result runs
 * GiftsEmptyRunnable, and a non-null list runs GiftsLoadedRunnable. Failures are ignored, so no
 * runnable runs.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.tools.HttpCallback;

import java.util.List;

final class GiftsCallback implements HttpCallback {
	final AllGiftsActivity activity;

	GiftsCallback(AllGiftsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object result) {
		List giftList = (List) result;
		if (giftList == null) {
			activity.runOnUiThread(new GiftsEmptyRunnable(this));
		} else {
			activity.runOnUiThread(new GiftsLoadedRunnable(this, giftList));
		}
	}

	@Override
	public final void onFailure(int status, String error) {

	}

}
