/*
 * Background job that asks the market index for this game's app info by appid and posts the result
 * to the check-in handler. It sends what 100 with the response body in obj, or what 101 when the
 * fetch returned null.
 */
package com.lorretra.xysdk.view;

import android.os.Message;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.NetworkHelper;

final class CheckinAppInfoFetcher implements Runnable {
    final CheckinInfoActivity activity;

    CheckinAppInfoFetcher(CheckinInfoActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        String response = NetworkHelper.fetch(XYSdkState.marketIndexUrl + "action=GetInfoFromAppid&appid=" + XYSdkState.gameParamInfo.getAppid());
        Message message = this.activity.handler.obtainMessage();
        // A null response means the fetch failed; CheckinInfoHandler shows the QR error image for
        // 101.
        if (response == null) {
            this.activity.handler.sendEmptyMessage(101);
            return;
        }
        message.obj = response;
        message.what = 100;
        this.activity.handler.sendMessage(message);
    }
}
