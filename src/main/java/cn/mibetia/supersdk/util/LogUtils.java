package cn.mibetia.supersdk.util;

public final class LogUtils {
	private static final String PREFIX = "supersdk_";

	/**
	 * The tag is the name with supersdk_ in front, so "Order" gives "supersdk_Order".
	 */
	public static String makeLogTag(String name) {
		return PREFIX + name;
	}
}
