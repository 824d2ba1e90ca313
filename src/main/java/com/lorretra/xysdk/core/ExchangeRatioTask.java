package com.lorretra.xysdk.core;

import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.tools.NetworkHelper;

/**
 * Runnable that fetches the points-to-coin exchange info with a plain GET and hands it to the
 * handler unparsed.
 */
final class ExchangeRatioTask implements Runnable {
    private final Handler handler;

    ExchangeRatioTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        // No try block: a runtime exception from here propagates out of run() instead of becoming
        // 3001.
        String result = NetworkHelper.fetch(XYSdkState.pointsConvertInfoUrl);
        // Obtained only after the fetch returns; it stays unsent when the reply is empty.
        Message msg = handler.obtainMessage();
        // Any non-empty body counts as success (2020); null or empty gives 3001.
        if (result != null && !result.equals("")) {
            msg.what = 2020;
            // The rc field is not checked, so an error reply with a non-empty body still arrives
            // as 2020.
            msg.obj = result;
            handler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(3001);
        }
    }
}
