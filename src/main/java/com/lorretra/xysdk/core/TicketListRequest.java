/*
 * Runnable that posts the signed position and type request for the stored user to getTasksUrl and
 * reports the reply to a Handler. run() signs the credential fields with the app secret, adds the
 * sign to a map carrying the same values, serializes it with Gson and blocks on
 * NetworkHelper.postWithFallback. Only the message codes differ from CouponListRequest, so the
 * same reply can be routed to a different screen.
 */
package com.lorretra.xysdk.core;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.NetworkHelper;
import com.lorretra.xysdk.tools.Param;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Same request as CouponListRequest to the same url; success posts 2024, non-zero rc posts 3027,
 * other failures post 3001.
 */
final class TicketListRequest implements Runnable {

	private final Handler handler;
	private final int position;
	private final String type;

	TicketListRequest(final Handler handler, final int position, final String type) {
		this.handler = handler;
		this.position = position;
		this.type = type;
	}

	@Override
	public final void run() {
		// Taken before the try so that only the success path sends it, carrying the reply string.
		final Message msg = handler.obtainMessage();
		try {

			final List<Param> params = new ArrayList<>();
			params.add(new NameValuePair("appid", XYSdkState.gameParamInfo
					.getAppid()));
			params.add(new NameValuePair("channel", XYSdkState.channel));
			params.add(new NameValuePair("clientversion",
					"511"));
			params.add(new NameValuePair("hostchannel",
					XYSdkState.hostChannel));
			params.add(new NameValuePair("password", XYSdkState.getSavedPassword()));
			params.add(new NameValuePair("position", position + ""));
			params.add(new NameValuePair("type", type));
			params.add(new NameValuePair("username", XYSdkState.username));
			// the parameters are signed with the app secret
			final String signData = AppUtils.buildSignedQuery(params,
					XYSdkState.gameParamInfo.getAppsecret());
			// Same fields and values as the signed list above, plus the sign.
			final Map<String, String> newParams = new HashMap<>();
			newParams.put("appid", XYSdkState.gameParamInfo.getAppid());
			newParams.put("clientversion", "511");
			newParams.put("channel", XYSdkState.channel);
			newParams.put("hostchannel", XYSdkState.hostChannel);
			newParams.put("password", XYSdkState.getSavedPassword());
			newParams.put("position", String.valueOf(position));
			newParams.put("type", type);
			newParams.put("username", XYSdkState.username);
			newParams.put("sign", signData);
			final String paramsJson = new Gson().toJson(newParams);
			final URI uri = new URI(XYSdkState.getTasksUrl);
			final String res = NetworkHelper.postWithFallback(uri, paramsJson);
			// An empty reply reports the transport-failure code 3001, not 3027, so the caller can
			// tell a lost reply from a rejection.
			if ((res == null) || res.equals("")) {
				handler.sendEmptyMessage(3001);
				return;
			}
			final JSONObject ret = new JSONObject(res);
			// getInt throws when rc is absent, which goes to the catch and reports 3001 rather
			// than 3027.
			final int rc = ret.getInt("rc");
			if (rc != 0) {
				handler.sendEmptyMessage(3027);
				return;
			}
			msg.what = 2024;
			msg.obj = res;
			handler.sendMessage(msg);
		} catch (final Exception e) {
			handler.sendEmptyMessage(3001);
		}
	}
}
