package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.core.XYSdkState;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the fields that are signed for XY requests. Only buildPayParams or buildSignedParams put
 * them into a signature.
 */
public final class XyPayParams {
	String appid;
	String channel;
	String hostchannel;
	String password;
	String paytype;
	String subject;
	int amount;
	String username;
	String body;
	String custom;
	int balance;
	String roleid;
	String rolelevel;
	String rolename;
	String serverid;
	String servername;
	String viplevel;
	String extorderno;
	int clientversion;
	String position;						
	public XyPayParams() {
		
	}
	/**
	 * Fills only the six account fields used by buildSignedParams; all other fields stay null or
	 * 0.
	 */
	public XyPayParams(String appid, String channel, String hostchannel,
			String password, String position, String username) {
		super();
		this.appid = appid;
		this.channel = channel;
		this.hostchannel = hostchannel;
		this.password = password;
		this.position = position;
		this.username = username;
	}
	
	public List<Param> buildPayParams(){
		// Names are added in alphabetical order, and the list is passed as built to
		// AppUtils.buildSignedQuery. Numbers become decimal text, e.g. clientversion 511 becomes
		// "511". position is not included, and unset String fields are added as null values.
		List<Param> postBody = new ArrayList<Param>();
		postBody.add(new NameValuePair("amount", XyPayParams.this.amount+""));
		postBody.add(new NameValuePair("appid", XyPayParams.this.appid));
		postBody.add(new NameValuePair("balance", XyPayParams.this.balance+""));
		postBody.add(new NameValuePair("body", XyPayParams.this.body));
		postBody.add(new NameValuePair("channel", XyPayParams.this.channel));
		postBody.add(new NameValuePair("clientversion", XyPayParams.this.clientversion+""));
		postBody.add(new NameValuePair("custom", XyPayParams.this.custom));
		postBody.add(new NameValuePair("extorderno", XyPayParams.this.extorderno));
		postBody.add(new NameValuePair("hostchannel",XyPayParams.this.hostchannel));
		postBody.add(new NameValuePair("password", XyPayParams.this.password));
		postBody.add(new NameValuePair("paytype", XyPayParams.this.paytype));
		postBody.add(new NameValuePair("roleid", XyPayParams.this.roleid));
		postBody.add(new NameValuePair("rolelevel", XyPayParams.this.rolelevel));
		postBody.add(new NameValuePair("rolename", XyPayParams.this.rolename));
		postBody.add(new NameValuePair("serverid", XyPayParams.this.serverid));
		postBody.add(new NameValuePair("servername", XyPayParams.this.servername));
		postBody.add(new NameValuePair("subject", XyPayParams.this.subject));
		postBody.add(new NameValuePair("username", XyPayParams.this.username));
		postBody.add(new NameValuePair("viplevel", XyPayParams.this.viplevel));
		return postBody;
	}
	/**
	 * 支付请求所需的参数
	 */
	public XyPayParams(String paytype, String subject, int amount,
			String username, String password, String body, String appid,
			String channel, String hostchannel, String custom, int balance,
			String roleid, String rolelevel, String rolename, String serverid,
			String servername, String viplevel, String extorderno) {
		super();
		this.paytype = paytype;
		this.subject = subject;
		this.amount = amount;
		this.username = username;
		this.password = password;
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
		// clientversion is fixed at 511, the same value PaymentRequest.initXYPaymentRequest sends.
		// Both must change together.
		this.clientversion = 511;
	}
	public final String buildSignedParams() {
		// Signs only the six account fields, also in alphabetical order, with the app secret.
		List<Param> postBody = new ArrayList<Param>();
		postBody.add(new NameValuePair("appid", XyPayParams.this.appid));
		postBody.add(new NameValuePair("channel", XyPayParams.this.channel));
		postBody.add(new NameValuePair("hostchannel", XyPayParams.this.hostchannel));
		postBody.add(new NameValuePair("password", XyPayParams.this.password));
		postBody.add(new NameValuePair("position", XyPayParams.this.position));
		postBody.add(new NameValuePair("username", XyPayParams.this.username));
		return AppUtils.buildSignedQuery(postBody, XYSdkState.gameParamInfo.getAppsecret());
	} 
}
