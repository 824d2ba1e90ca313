package com.lorretra.xysdk;

/**
 * The logged-in user as the login answer describes it, handed to the game through
 * {@link LoginCallbackListener#onLogin}.
 */
public class GameUserInfo {
	/**
	 * SuperPlatform reads only username, timestamp and sign. username becomes SuperLogin's uid,
	 * and the other two pass through unchanged.
	 */
	private String username;
	private String timestamp;
	private String sign;
	private String birthday;
	private boolean oversea;
	private int id_type;
	private String id;
	private boolean authenticated;
	private int userflag;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setOversea(boolean oversea) {
		this.oversea = oversea;
	}

	public void setId_type(int id_type) {
		this.id_type = id_type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}

	public int getUserflag() {
		return userflag;
	}

	public void setUserflag(int userflag) {
		this.userflag = userflag;
	}
}
