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
 * Fetches the account information of the current user from {@link XYSdkState#accountInfoUrl}.
 *
 * <p>On success the handler receives message 2004 with the raw response body. A non-zero
 * {@code rc} is reported as 3004; an empty response or any error is reported as 3001.
 */
final class AccountInfoTask implements Runnable {

	private final Handler handler;

	AccountInfoTask(final Handler handler) {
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
			// The same literal 511 is sent in the body and passed to the pay service.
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

			final URI uri = new URI(XYSdkState.accountInfoUrl);
			final String json = new Gson().toJson(body);
			final String response = NetworkHelper.postWithFallback(uri, json);

			if (response == null || response.equals("")) {
				/* No reply: report a general error. */
				this.handler.sendEmptyMessage(3001);
			} else {
				// A reply that is not JSON throws here and is reported as 3001.
				final JSONObject json1 = new JSONObject(response);
				// optInt returns 0 when rc is missing or not numeric, so such a reply counts as
				// success.
				final int rc = json1.optInt("rc");
				if (rc != 0) {
					/* Non-zero result code: report account-info request failure. */
					this.handler.sendEmptyMessage(3004);
				} else {
					message.obj = response;
					message.what = 2004;
					/* Fresh account info has arrived. */
					SignInData.userInfoStale = false;
					// The stale flag is cleared before sending, so code run by the handler already
					// sees it false.
					this.handler.sendMessage(message);
				}
			}
		} catch (final Exception e) {
			/* Any exception in the pipeline is reported as a general error. */
			this.handler.sendEmptyMessage(3001);
		}
	}
}
