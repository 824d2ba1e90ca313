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

/**
 * 防沉迷时长控制的心跳服务：服务器初始化时要求时长控制（durationctrl 为 1）时，登录成功后以
 * "com.lorretra.xysdk.heart_action_start" 启动，定时向账号服务器上报当前登录用户；注销时以
 * "com.lorretra.xysdk.heart_action_finish" 停止。
 */
public class HeartbeatService extends Service {
    /**
     * 心跳间隔（毫秒）
     */
    private static final long INTERVAL_MILLIS = 60 * 1000L;
    private HeartbeatThread heartbeatThread = null;

    /**
     * 上报一次心跳
     */
    public static void sendHeartbeat() {
        // This blocks on the post, so HeartbeatThread calls it on its own thread. Errors are
        // printed, and the next beat tries again.
        try {
            List<Param> params = new ArrayList<Param>();
            params.add(new NameValuePair("action", "heartbeat"));
            params.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            params.add(new NameValuePair("channel", XYSdkState.channel));
            params.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            params.add(new NameValuePair("username", XYSdkState.username));
            // The sign covers the params above it. property and clientversion are added after it
            // and are not signed.
            params.add(new NameValuePair("sign", AppUtils.buildSignedQuery(params, XYSdkState.gameParamInfo.getAppsecret())));
            params.add(new NameValuePair("property", XYSdkState.deviceProperty));
            params.add(new NameValuePair("clientversion", "511"));
            NetworkHelper.postFormWithFallback(new URI(XYSdkState.accountUrl), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or any other action, starts and stops nothing.
        String action = (intent != null) ? intent.getAction() : null;
        if ("com.lorretra.xysdk.heart_action_start".equals(action)) {
            // A second login while running keeps the one loop; it reads the current user each time.
            if (heartbeatThread == null) {
                heartbeatThread = new HeartbeatThread();
                heartbeatThread.start();
            }
        } else if ("com.lorretra.xysdk.heart_action_finish".equals(action)) {
            stopSelf();
        }
        // Not sticky: if the process is killed the service is not recreated, and beats stop until
        // the next login starts it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (heartbeatThread != null) {
            // The flag ends the loop, and the interrupt cuts the 60 s sleep short. The thread then
            // ends after at most the post in progress.
            heartbeatThread.running = false;
            heartbeatThread.interrupt();
            heartbeatThread = null;
        }
        super.onDestroy();
    }

    final class HeartbeatThread extends Thread {
        public volatile boolean running = true;

        @Override
        public final void run() {
            while (running) {
                sendHeartbeat();
                try {
                    // An interrupt lands here, and the loop then rechecks running.
                    Thread.sleep(INTERVAL_MILLIS);
                } catch (InterruptedException ignored) {

                }
            }
        }
    }
}
