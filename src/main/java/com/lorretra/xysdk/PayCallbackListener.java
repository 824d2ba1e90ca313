package com.lorretra.xysdk;

public interface PayCallbackListener {
	/**
	 * SuperPlatform maps 202 to complete and 203 to cancel. Every other code is a failure.
	 */
	void onPayFinished(int code);
}
