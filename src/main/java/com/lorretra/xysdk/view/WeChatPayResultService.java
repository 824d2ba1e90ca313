/*
 * Polls the payment result endpoint once a second on a background thread while the service runs.
 * Whenever a poll reports success, it broadcasts XYSDK_WeChat_QR_SUCCESS, restricted to this app's
 * package and carrying the caller's payToken. Each start replaces the polling thread, and
 * destroying the service clears the thread's running flag to end the loop.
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

/**
 * 轮询微信支付结果的服务
 */
public class WeChatPayResultService extends Service {
    /**
     * Match the 0 and 1 that queryPayResult returns.
     */
    private final int failCode = 0;
    private final int successCode = 1;
    private PayPollThread pollThread = null;
    /**
     * Volatile because onStart writes it on the main thread and the poll thread reads it.
     */
    private volatile String payToken = null;

    /**
     * 查询微信支付结果
     *
     * @return 查询是否支付时，需要返回的值。0-失败；1-成功
     */
    public static int queryPayResult() {
        try {
            List<Param> parameter = new ArrayList<Param>();
            parameter.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            parameter.add(new NameValuePair("channel", XYSdkState.channel));
            parameter.add(new NameValuePair("chargeid", XYSdkState.chargeId));
            parameter.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            // The signature covers the four parameters added so far, so it must be computed before
            // it joins the list itself.
            parameter.add(new NameValuePair("sign", AppUtils.buildSignedQuery(parameter, XYSdkState.gameParamInfo.getAppsecret())));
            // 发送请求，获取查询响应
            String back = NetworkHelper.postFormWithFallback(new URI(XYSdkState.payResultUrl), parameter);

            // An empty reply, a missing rc field, unparsable JSON or any request error all count
            // as not paid.
            if (back == null || back.equals("")) {
                return 0;
            }
            // 从JSON字段中获取rc字段值
            JSONObject jsonObject = new JSONObject(back);
            if (jsonObject.getInt("rc") == 1) //充值成功
                return 1;
            else
                return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        pollThread.running = false;
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        payToken = (intent != null) ? intent.getStringExtra("payToken") : null;
        // The thread of an earlier start is stopped, so only one polls.
        if (pollThread != null) {
            pollThread.running = false;
        }
        pollThread = new PayPollThread();
        pollThread.running = true;
        pollThread.start();
        super.onStart(intent, startId);
    }

    final class PayPollThread extends Thread {
        /**
         * Volatile so that a stop from the main thread is seen at the next loop check.
         */
        public volatile boolean running = true;

        @Override
        public final void run() {
            while (running) {
                try {
                    // The sleep comes first, so the first query runs one second after start; an
                    // interrupt only skips ahead to the next check.
                    Thread.sleep(1000);
                    // Polling continues after success, so the broadcast repeats each second until
                    // the service is stopped.
                    if (queryPayResult() == successCode) { // 支付成功则发送广播
                        Intent intent = new Intent();
                        intent.setAction("XYSDK_WeChat_QR_SUCCESS");
                        intent.setPackage(getPackageName());
                        intent.putExtra("payToken", payToken);
                        getApplication().sendBroadcast(intent);
                    }
                } catch (InterruptedException ignored) {

                }
            }
        }
    }
}
