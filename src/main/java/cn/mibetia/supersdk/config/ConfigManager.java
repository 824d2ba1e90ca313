package cn.mibetia.supersdk.config;

import android.content.Context;

import cn.mibetia.supersdk.open.InitInfo;

/**
 * Holds the game's init info for the super SDK's own parts (OrderApi reads debug mode from it).
 */
public class ConfigManager {
	private static ConfigManager instance;
	private InitInfo initInfo;

	/**
	 * The context is not kept. One instance serves the whole process and is created on the first
	 * call.
	 */
	public static synchronized ConfigManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	public void setInitInfo(InitInfo initInfo) {
		this.initInfo = initInfo;
	}

	public boolean isDebugMode() {
		// Debug mode is off until init info is set, and then only a flag of exactly 1 turns it on.
		return initInfo != null && initInfo.getDebugMode() == 1;
	}
}
