/*
 * Completes a deferred payment. When the bound pay service connects, its binder is cached in
 * XYSdkState.payService and pay is called at once with the payment that startPayment parked in
 * pendingPaymentInfo.
 */
package com.lorretra.xysdk.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lorretra.xysdk.IXYPayService;
import com.lorretra.xysdk.tools.GlobalState;

final class PayServiceConnection implements ServiceConnection {

	PayServiceConnection() {
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		// An existing proxy is kept; only a null one is replaced.
		if (XYSdkState.payService == null) {
			XYSdkState.payService = IXYPayService.Stub.asInterface(service);
		}
		try {
			XYSdkState.payService.pay("wx", XYSdkState.pendingPaymentInfo, XYSdkState.username, XYSdkState.gameParamInfo.getAppid(), XYSdkState.channel, XYSdkState.hostChannel, 511, GlobalState.ticketId);
		} catch (final RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// Clearing the proxy makes the next startPayment bind again instead of calling a dead
		// service.
		XYSdkState.payService = null;
	}
}
