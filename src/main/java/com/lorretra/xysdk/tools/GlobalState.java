package com.lorretra.xysdk.tools;

public final class GlobalState {
	public static String lastResultCode = "0";
	public static String exchangePoints = "0";
	public static String ticketId = "0";
	public static String exchangeCount = "0";
	public static String ticketName = "";
	// 判断是否调用过登录方法了
	public static boolean isLoggedIn = false;
	// 判断是否正在充值...
	public static boolean isPaying = false;
	public static boolean ticketSelected = false;
	public static String lastToken = "";
	public static int ticketRate = -1;
	public static int ticketReduceAmount = -1;
	public static String ticketCategory = "";
	public static void reset() {
		lastToken = "";
		lastResultCode = "2000";
		isPaying = false;
	}
}
