package com.lorretra.xysdk;

/**
 * The game's app id and app secret, handed to {@link XYSDK#initSDK}; the secret signs each request.
 */
public class GameParamInfo {
	private String appid;
	private String appsecret;

	/**
	 * appid is sent in request bodies. appsecret only keys the sign computed over the other
	 * fields.
	 */
	public GameParamInfo(String appid, String appsecret) {
		this.appid = appid;
		this.appsecret = appsecret;
	}

	public String getAppid() {
		return appid;
	}

	public String getAppsecret() {
		return appsecret;
	}
}
