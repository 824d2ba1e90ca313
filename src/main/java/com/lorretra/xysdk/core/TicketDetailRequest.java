/*
 * Runnable that looks up one ticket for the stored user by posting a signed request to
 * discountAppsUrl. run() lists the credential fields and the ticket id, signs them with the app
 * secret, and sends them plus the sign as a Gson-built JSON object through
 * NetworkHelper.postWithFallback. It blocks until the reply and reports only through the Handler,
 * using a single failure code for every failure kind.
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
 * Fetches one ticket's detail by id from discountAppsUrl; success posts 2023 with the raw reply,
 * and every failure, including an empty reply, posts 3026.
 */
final class TicketDetailRequest implements Runnable {

	private final Handler handler;
	private final String ticketId;

	TicketDetailRequest(final Handler handler, final String ticketId) {
		this.handler = handler;
		this.ticketId = ticketId;
	}

	@Override
	public final void run() {
		// Taken up front so the success path can attach the raw reply; the failure paths send
		// empty messages instead.
		final Message msg = handler.obtainMessage();
		try {
			final List<Param> params = new ArrayList<>();
			params.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
			params.add(new NameValuePair("channel", XYSdkState.channel));
			params.add(new NameValuePair("clientversion",
					"511"));
			params.add(new NameValuePair("hostchannel",
					XYSdkState.hostChannel));
			params.add(new NameValuePair("password", XYSdkState.getSavedPassword()));
			params.add(new NameValuePair("ticketid", ticketId));
			params.add(new NameValuePair("username", XYSdkState.username));
			// the parameters are signed with the app secret
			final String signData = AppUtils.buildSignedQuery(params,
					XYSdkState.gameParamInfo.getAppsecret());
			// Must hold the same fields and values as the signed list, with the sign added as one
			// more key.
			final Map<String, String> newParams = new HashMap<>();
			newParams.put("appid", XYSdkState.gameParamInfo.getAppid());
			newParams.put("clientversion", "511");
			newParams.put("channel", XYSdkState.channel);
			newParams.put("hostchannel", XYSdkState.hostChannel);
			newParams.put("password", XYSdkState.getSavedPassword());
			newParams.put("ticketid", ticketId);
			newParams.put("username", XYSdkState.username);
			newParams.put("sign", signData);
			final String paramsJson = new Gson().toJson(newParams);
			// A malformed url throws URISyntaxException, which the catch turns into the same
			// failure code.
			final URI uri = new URI(XYSdkState.discountAppsUrl);
			final String res = NetworkHelper.postWithFallback(uri, paramsJson);
			if ((res == null) || res.equals("")) {
				handler.sendEmptyMessage(3026);
				return;
			}
			final JSONObject ret = new JSONObject(res);
			// A missing or non-numeric rc throws, so it also ends in the catch.
			final int rc = ret.getInt("rc");
			if (rc != 0) {
				handler.sendEmptyMessage(3026);
				return;
			}
			msg.what = 2023;
			msg.obj = res;
			handler.sendMessage(msg);
		} catch (final Exception e) {
			handler.sendEmptyMessage(3026);
		}
	}
}
