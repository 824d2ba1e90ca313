package cn.mibetia.supersdk.open;

/**
 * The logged-in account as the channel reports it: its name, and the login time and sign the
 * game's server checks.
 */
public class SuperLogin {
	/**
	 * uid holds XY's username. timestamp and sign pass through unchanged from XY's login answer
	 * for the game's server to check.
	 */
	private final String uid;
	private final String timestamp;
	private final String sign;

	public SuperLogin(String uid, String timestamp, String sign) {
		this.uid = uid;
		this.timestamp = timestamp;
		this.sign = sign;
	}

	public String getUid() {
		return uid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
