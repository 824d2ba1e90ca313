/*
 * Builds a signed form post from the game's appid, channel, host channel and version, sends it to
 * the auth URL, and reports the outcome to XYSDK.handler as a message code. Code 1 is sent only
 * after the reply's name, feature bits, QQ/WeChat settings, heartbeat mode and device property are
 * stored in XYSdkState. Code 2 means a nonzero "rc", and code 5 covers an empty reply, a bad URL
 * or unparsable JSON. It reads fields that initSDK fills before starting this thread, so it
 * depends on that order.
 */
package com.lorretra.xysdk;

import android.os.Message;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.NetworkHelper;
import com.lorretra.xysdk.tools.Param;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 执行SDK初始化的子线程。
final class InitRequestTask implements Runnable {
	public final void run() {
		List<Param> postData = null;
		try {
			postData = new ArrayList<Param>();

			postData.add(new NameValuePair("appid",
					XYSdkState.gameParamInfo.getAppid()));

			// General information.
			postData.add(new NameValuePair("channel", XYSdkState.channel));
			postData.add(new NameValuePair("hostchannel",
					XYSdkState.hostChannel));
			postData.add(new NameValuePair("version",
					XYSdkState.memuVersion));

			// The secret is not posted; only this MD5 over appid, channel, host channel, version
			// and secret, joined in that order, is sent. The order and values must match the
			// fields posted above.
			String signField = AppUtils.md5(XYSdkState.gameParamInfo.getAppid()
					+ XYSdkState.channel + XYSdkState.hostChannel
					+ XYSdkState.memuVersion
					+ XYSdkState.gameParamInfo.getAppsecret());

			postData.add(new NameValuePair("sign", signField));
			postData.add(new NameValuePair("clientversion",
					String.valueOf(XYSDK.getVersion())));

			String respond = NetworkHelper.postFormWithFallback(new URI(
					XYSdkState.appAuthUrl), postData);

			Message msg = XYSDK.handler.obtainMessage();
			// A null or empty reply is reported as code 5, the same code used for a network
			// failure.
			if ((respond == null) || (respond.equals(""))) {
				msg.what = 5;
				XYSDK.handler.sendMessage(msg);
				return;
			}

			JSONObject respJson = new JSONObject(respond);
			// getInt throws JSONException when "rc" is absent, which reaches the catch below and
			// also sends code 5.
			int state = respJson.getInt("rc");
			if (state != 0) {
				msg.what = 2;
				XYSDK.handler.sendMessage(msg);
				return;
			}

			XYSdkState.appName = respJson.optString("name");
			// "ft" defaults to 1 when absent, which leaves bits 5 and 6 clear, so both logins
			// count as open. Example: ft = 32 sets bit 5, so QQ login is closed and WeChat stays
			// open.
			XYSdkState.qqLoginOpen = ((respJson.optInt("ft", 1) >> 5 & 0x1) == 0);
			XYSdkState.wxLoginOpen = ((respJson.optInt("ft", 1) >> 6 & 0x1) == 0);
			XYSdkState.qqOpenJson = respJson.optJSONObject("qqopen");
			XYSdkState.wxOpenJson = respJson.optJSONObject("wxopen");
			XYSdkState.heartbeatMode = respJson.optInt("durationctrl");

			String path = respJson.optString("path");
			// If the path named by the reply exists on this device, the property is "1". Otherwise
			// the code from AppUtils.getEmulatorCode is used.
			if (new File(path).exists()) {
				XYSdkState.deviceProperty = "1";
			} else {
				XYSdkState.deviceProperty = AppUtils.getEmulatorCode();
			}

			msg.what = 1;
			XYSDK.handler.sendMessage(msg);
			return;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			XYSDK.handler.sendEmptyMessage(5);
		} catch (JSONException e) {
			e.printStackTrace();
			XYSDK.handler.sendEmptyMessage(5);
		}
	}
}
