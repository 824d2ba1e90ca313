package cn.mibetia.supersdk.open;

public interface SuperLoginListener {
	void onLoginSuccess(SuperLogin login);

	/**
	 * Used instead of onLoginSuccess when the login finishes a switchAccount call. The msg of
	 * onLoginFail is XY's code as text.
	 */
	void onSwitchAccountSuccess(SuperLogin login);

	void onLoginFail(String msg);

	void onLoginCancel();

	/** The channel logged the user out (e.g. the server signed the account in elsewhere). */
	void onNoticeGameToSwitchAccount();
}
