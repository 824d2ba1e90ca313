package com.lorretra.xysdk;

public interface LoginCallbackListener {
	/**
	 * SuperPlatform treats code 200 as success and 201 as cancel. The onLogout message tells a
	 * requested switch apart from other logouts.
	 */
	void onLogin(int code, GameUserInfo info);

	void onLogout(int code, String message);
}
