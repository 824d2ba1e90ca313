package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.core.XYSdkState;

/**
 * Gson serializes this object as the request body, so each field name becomes a JSON key. Renaming
 * a field changes what the server receives. Gson leaves null fields out by default.
 */
public class PaymentRequest {
	public PaymentRequest(String paytype, String subject, int amount,
			String username, String body, String appid, String channel,
			String hostchannel, String custom, int balance, String roleid,
			String rolelevel, String rolename, String serverid,
			String servername, String viplevel, String extorderno, int clientversion) {
		this.paytype = paytype;
		this.subject = subject;
		this.amount = amount;
		this.username = username;
		this.body = body;
		this.appid = appid;
		this.channel = channel;
		this.hostchannel = hostchannel;
		this.custom = custom;
		this.balance = balance;
		this.roleid = roleid;
		this.rolelevel = rolelevel;
		this.rolename = rolename;
		this.serverid = serverid;
		this.servername = servername;
		this.viplevel = viplevel;
		this.extorderno = extorderno;
		this.clientversion = clientversion;
	}
	
	public PaymentRequest(String paytype, String subject, int amount,
			String username, String body, String appid, String channel,
			String hostchannel, String custom, int balance, String roleid,
			String rolelevel, String rolename, String serverid,
			String servername, String viplevel, String extorderno, int clientversion, String discountid) {
		// Adds only discountid; password and sign stay null.
		this(paytype, subject, amount, username, body, appid, channel, hostchannel, custom, balance,
				roleid, rolelevel, rolename, serverid, servername, viplevel, extorderno, clientversion);
		this.discountid = discountid;
	}
	
	public PaymentRequest(String paytype, String subject, int amount,
			String username, String password, String body, String appid,
			String channel, String hostchannel, String custom, int balance,
			String roleid, String rolelevel, String rolename, String serverid,
			String servername, String viplevel, String extorderno, String sign, int clientversion) {
		// Adds password and sign; discountid stays null. The argument order differs from the other
		// constructors: password comes right after username, and sign comes before clientversion.
		this(paytype, subject, amount, username, body, appid, channel, hostchannel, custom, balance,
				roleid, rolelevel, rolename, serverid, servername, viplevel, extorderno, clientversion);
		this.password = password;
		this.sign = sign;
	}
	
	public static PaymentRequest initPaymentRequest(String paytype, PaymentInfo payInfo){
		// The trailing String argument selects the discountid constructor. GlobalState.ticketId is
		// sent as the discount id and is "0" until something sets it.
		PaymentRequest product = new PaymentRequest(
				paytype,
				payInfo.getProductName(),
				payInfo.getAmount(),
				XYSdkState.username,
				payInfo.getProductBody(),
				XYSdkState.gameParamInfo.getAppid(),
				XYSdkState.channel,
				XYSdkState.hostChannel,
				payInfo.getCustomInfo(),
				payInfo.getBalance(),
				payInfo.getRoleId(),
				payInfo.getRoleLevel(),
				payInfo.getRoleName(),
				payInfo.getServerId(),
				payInfo.getServerName(),
				payInfo.getVipLevel(),
				payInfo.getTradeno(),
				511,
				GlobalState.ticketId);
		
		return product;
	}
	
	/**
	 * params carries the same order values as the request. Its parameter list is signed with the
	 * app secret, and the result is sent as sign.
	 */
	public static PaymentRequest initXYPaymentRequest(PaymentInfo payInfo){
		XyPayParams params = new XyPayParams(PaymentTask.CHANNEL_XYPAY, 
				payInfo.getProductName(),
				payInfo.getAmount(),
				XYSdkState.username,
				XYSdkState.getSavedPassword(),
				payInfo.getProductBody(),
				XYSdkState.gameParamInfo.getAppid(),
				XYSdkState.channel,
				XYSdkState.hostChannel,
				payInfo.getCustomInfo(),
				payInfo.getBalance(),
				payInfo.getRoleId(),
				payInfo.getRoleLevel(),
				payInfo.getRoleName(),
				payInfo.getServerId(),
				payInfo.getServerName(),
				payInfo.getVipLevel(),
				payInfo.getTradeno());
		
		// All String arguments here are positional. A value in the wrong slot still compiles but
		// sends the wrong field. clientversion 511 matches the value XyPayParams uses for the
		// signature.
		PaymentRequest product = new PaymentRequest(
				PaymentTask.CHANNEL_XYPAY,
				payInfo.getProductName(),
				payInfo.getAmount(),
				XYSdkState.username,
				XYSdkState.getSavedPassword(),
				payInfo.getProductBody(),
				XYSdkState.gameParamInfo.getAppid(),
				XYSdkState.channel,
				XYSdkState.hostChannel,
				payInfo.getCustomInfo(),
				payInfo.getBalance(),
				payInfo.getRoleId(),
				payInfo.getRoleLevel(),
				payInfo.getRoleName(),
				payInfo.getServerId(),
				payInfo.getServerName(),
				payInfo.getVipLevel(),
				payInfo.getTradeno(),
				AppUtils.buildSignedQuery(params.buildPayParams(),
						XYSdkState.gameParamInfo.getAppsecret()),
			511);
		return product;
	}
	String paytype;
	String subject;
	int amount;
	String username;
	String body;
	String appid;
	String channel;
	String hostchannel;
	String custom;
	int balance;
	String roleid;
	String rolelevel;
	String rolename;
	String serverid;
	String servername;
	String viplevel;
	String extorderno;
	String password;
	String sign;
	int clientversion;
	String discountid;
}
