package com.lorretra.xysdk.tools;

public final class GlobalState {
	public static String lastResultCode = "0";
	public static String channelCode = "0";
	public static String gameCode = "0";
	public static String serverCode = "0";
	public static String orderNo = "";
	// 判断是否调用过登录方法了
	public static boolean isLoggedIn = false;
	// 判断是否正在充值...
	public static boolean isPaying = false;
	public static boolean isInitialized = false;
	public static String lastToken = "";
	public static int errorCode = -1;
	public static int statusCode = -1;
	public static String sessionId = "";
	public static void reset() {
		lastToken = "";
		lastResultCode = "2000";
		isPaying = false;
	}
}
