package com.lorretra.xysdk.view;

/**
 * Reloads the web page shortly after a configuration change, so it is laid out for the new size.
 */
final class WebReloadRunnable implements Runnable {
	final XYWebActivity activity;

	WebReloadRunnable(XYWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// WebView calls belong on the main thread, so this runnable must be posted there.
		this.activity.webView.reload();
	}
}
