/*
 * Background service that polls a pay-result endpoint while it runs. Each start command launches a
 * thread that, once a second, calls queryPayResult. That method builds signed form parameters from
 * XYSdkState, posts them and maps the JSON "rc" field to 1 or 0. A result of 1 sends the
 * "XYSDK_Alipay_QR_SUCCESS" broadcast. Stopping the service clears the thread's running flag.
 */
package com.lorretra.xysdk.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.NetworkHelper;
import com.lorretra.xysdk.tools.Param;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AliPayResultService extends Service {

    // Polls the pay result once a second and broadcasts on success
    final class PayPollThread extends Thread {
        /**
         * The flag is volatile so that writes made on the main thread are seen by the polling
         * loop.
         */
        public volatile boolean running = true;

        @Override
        public final void run() {
            while (running) {
                try {
                    Thread.sleep(1000);
                    // The loop does not end on success. It broadcasts on every query the server
                    // reports as successful until the flag is cleared.
                    if (queryPayResult() == successCode) {
                        Intent intent = new Intent();
                        intent.setAction("XYSDK_Alipay_QR_SUCCESS");
                        getApplication().sendBroadcast(intent);
                    }
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private PayPollThread payThread = null;
    private final int failCode = 0;
    private final int successCode = 1;

    public static int queryPayResult() {
        try {
            List<Param> params = new ArrayList<Param>();
            params.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            params.add(new NameValuePair("channel", XYSdkState.channel));
            params.add(new NameValuePair("chargeid", XYSdkState.chargeId));
            params.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            // The signature covers the four parameters above with the app secret. It is computed
            // before "sign" itself is added.
            String sign = AppUtils.buildSignedQuery(params, XYSdkState.gameParamInfo.getAppsecret());
            params.add(new NameValuePair("sign", sign));
            URI uri = new URI(XYSdkState.payResultUrl);
            String result = NetworkHelper.postFormWithFallback(uri, params);
            // A null or empty response counts as not paid.
            if (result != null && (!(result.equals("")))) {
                JSONObject json = new JSONObject(result);
                int rc = json.getInt("rc");
                // Only rc equal to 1 counts as paid; any other value returns 0.
                if (rc != 1)
                    return 0;
                else {
                    return 1;
                }
            }
        } catch (Exception e) {

        }
        // Any exception (a bad URI, a network error, JSON without "rc") also ends here with 0.
        return 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The running thread is stopped; it leaves the loop after its current sleep and query.
        payThread.running = false;
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Each start command creates a new polling thread and stops the one before it.
        if (payThread != null) {
            payThread.running = false;
        }
        payThread = new PayPollThread();
        payThread.running = true;
        payThread.start();
        super.onStart(intent, startId);

    }
}
