package cn.mibetia.supersdk.open;

/**
 * The game's role data (on creating a role or entering the game), kept by {@link SuperPlatform}
 * and sent with the next payment.
 */
public class CollectInfo {
	/**
	 * The fields never change after construction. SuperPlatform keeps only the latest instance and
	 * copies the server name, role and both levels into each payment, with the levels as decimal
	 * text.
	 */
	private final int vipLevel;
	private final String serverId;
	private final String serverName;
	private final String roleId;
	private final String roleName;
	private final int roleLevel;
	private final String extend;

	public CollectInfo(int vipLevel, String serverId, String serverName, String roleId,
			String roleName, int roleLevel, String extend) {
		this.vipLevel = vipLevel;
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.extend = extend;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public String getExtend() {
		return extend;
	}
}
