package com.lorretra.xysdk.tools;

public final class GlobalState {
	public static String lastRechargeAmount = "0";
	public static String exchangePoints = "0";
	public static String ticketId = "0";
	public static String exchangeCount = "0";
	public static String ticketName = "";
	// 判断是否从VIP页打开充值（月卡特权）
	public static boolean vipRecharge = false;
	// 判断是否正在充值...
	public static boolean isPaying = false;
	public static boolean ticketSelected = false;
	public static String lastOtherAmount = "";
	public static int ticketRate = -1;
	public static int ticketReduceAmount = -1;
	public static String ticketCategory = "";
	/**
	 * Unlike the initial values, reset sets lastRechargeAmount to "2000" rather than "0". It
	 * leaves the ticket and exchange fields as they are.
	 */
	public static void reset() {
		lastOtherAmount = "";
		lastRechargeAmount = "2000";
		isPaying = false;
	}
}
