package cn.mibetia.supersdk.open;

/**
 * What the game starts the SDK with: its app id and sign key on the channel, its packet id, and
 * whether debug mode is on (1).
 */
public class InitInfo {
	/**
	 * init hands appId and signKey to XY as its app id and app secret, so the sign of every XY
	 * request depends on signKey.
	 */
	private String appId;
	private String signKey;
	private String packetId;
	/**
	 * Only 1 turns debug mode on. The default 0, and any other value, leaves it off.
	 */
	private int debugMode;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSignKey() {
		return signKey;
	}

	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}

	public void setPacketId(String packetId) {
		this.packetId = packetId;
	}

	public int getDebugMode() {
		return debugMode;
	}

	public void setDebugMode(int debugMode) {
		this.debugMode = debugMode;
	}
}
