package com.lorretra.xysdk;

public interface InitCallbackListener {
	/**
	 * Code 200 means success. The message is what the game is shown on any other code.
	 */
	void onSDKInitFinished(int code, String message);
}
