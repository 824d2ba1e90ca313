/*
 * Runs after the login-success dialog closes. When both the recharge and QR-code flags are set, it
 * requests activity info through bindHandler; otherwise it shows the login reward at once.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.XYSdkState;

final class BindPhoneResultCallback extends HintCallback {
	final BindPhoneResultHandler handler;

	BindPhoneResultCallback(BindPhoneResultHandler handler) {
		this.handler = handler;
	}

	public final void aftertClick() {
		if (XYSdkState.rechargeOpen && XYSdkState.qrCodeEnabled) {
			ApiClient.requestActivityInfo(handler.activity.bindHandler);
			return;
		} else {
			BindPhoneActivity.showLoginReward(handler.activity);
			return;
		}
	}
}
