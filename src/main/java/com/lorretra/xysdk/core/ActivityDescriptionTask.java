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
 * Fetches the activity description text from {@link XYSdkState#activityDescriptionUrl}.
 *
 * <p>On success the handler receives message 2005 with the raw response body. An {@code rc} of
 * -1, an empty response or any error is reported as 3005.
 */
final class ActivityDescriptionTask implements Runnable {

	private final Handler handler;

	ActivityDescriptionTask(final Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		// Only the success path sends this message; the failure paths obtain their own through
		// sendEmptyMessage.
		final Message message = this.handler.obtainMessage();

		try {
			/* Collect the signing parameters in lexicographic key order. */
			final List<Param> params = new ArrayList<Param>();
			// Only this list feeds the signature, so a field added to body without a matching
			// entry here goes out unsigned.
			params.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
			params.add(new NameValuePair("channel", XYSdkState.channel));
			params.add(new NameValuePair("clientversion", "511"));
			params.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
			params.add(new NameValuePair("password", XYSdkState.getSavedPassword()));
			params.add(new NameValuePair("username", XYSdkState.username));

			/* JSON request body: the same fields as above plus the signature. */
			final Map<String, String> body = new HashMap<String, String>();
			// HashMap gives no key order, so the JSON field order is unspecified and plays no part
			// in the signature, which is built from params.
			body.put("appid", XYSdkState.gameParamInfo.getAppid());
			body.put("clientversion", "511");
			body.put("channel", XYSdkState.channel);
			body.put("hostchannel", XYSdkState.hostChannel);
			body.put("password", XYSdkState.getSavedPassword());
			body.put("username", XYSdkState.username);
			body.put("sign", AppUtils.buildSignedQuery(params, XYSdkState.gameParamInfo.getAppsecret()));

			final URI uri = new URI(XYSdkState.activityDescriptionUrl);
			final String json = new Gson().toJson(body);
			final String response = NetworkHelper.postWithFallback(uri, json);

			if (response == null || response.equals("")) {
				/* No reply: report the activity-description failure. */
				this.handler.sendEmptyMessage(3005);
			} else {
				// A reply that is not JSON throws here and is reported as 3005.
				final JSONObject json1 = new JSONObject(response);
				// Unlike the other tasks, only -1 fails here. A missing or non-numeric rc reads as
				// 0, and any other value counts as success.
				final int rc = json1.optInt("rc");
				if (rc == -1) {
					/* rc == -1: the server rejected the request. */
					this.handler.sendEmptyMessage(3005);
				} else {
					message.what = 2005;
					message.obj = response;
					// No stale flag is cleared on this path.
					this.handler.sendMessage(message);
				}
			}
		} catch (final Exception e) {
			/* Any exception in the pipeline collapses to the activity-description failure. */
			this.handler.sendEmptyMessage(3005);
		}
	}
}
