/*
 * Runs on a background thread to look up the current game's info by appid and report to the
 * account center's handler. what 100 carries the raw response in obj, and 101 means the fetch
 * returned null.
 */
package com.lorretra.xysdk.view;

import android.os.Message;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.NetworkHelper;

final class AppInfoFetcher implements Runnable {
	final AccountCenterActivity activity;

	AppInfoFetcher(AccountCenterActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		// Without game parameters there is no appid, so the handler gets no message at all.
		if (XYSdkState.gameParamInfo == null) {
			return;
		}

		String url = XYSdkState.marketIndexUrl + "action=GetInfoFromAppid&appid=" + XYSdkState.gameParamInfo.getAppid();
		String response = NetworkHelper.fetch(url);
		Message message = activity.handler.obtainMessage();
		if (response == null) {
			activity.handler.sendEmptyMessage(101);
			return;
		} else {
			message.obj = response;
			message.what = 100;
			activity.handler.sendMessage(message);
		}

	}
}
