package com.lorretra.xysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorretra.xysdk.GameParamInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final List<Message> received = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        XYSdkState.plainTransport = true;
        XYSdkState.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        XYSdkState.initUserPreferences(XYSdkState.currentActivity);
        XYSdkState.gameParamInfo = new GameParamInfo("YOUR_APP_ID", "YOUR_SIGN_KEY");
        XYSdkState.channel = "7c8a454a";
        XYSdkState.hostChannel = "";
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the message once handleMessage returns.
                received.add(Message.obtain(msg));
            }
        };
    }

    /**
     * Runs the main looper until a message arrives or 15 s pass; with none, remove(0) throws and
     * the test fails.
     */
    private Message next() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return received.remove(0);
    }

    @Test
    public void anSmsCodeRequestReachesTheServerAndReportsSent() throws Exception {
        ApiClient.sendSmsCode(handler, "13800000001", "3");
        assertEquals(1001, next().what);
        assertNotNull(StandIn.lastSmsCode("13800000001"));
    }

    @Test
    public void accountInfoOfNoLoggedInUserIsRefused() throws Exception {
        XYSdkState.username = "nobody";
        ApiClient.requestUserInfo(handler);
        // 3004 is the refusal for a user with no login on the server.
        assertEquals(3004, next().what);
    }

    @Test
    public void aRequestThatGetsNoAnswerReportsANetworkFailure() throws Exception {
        StandIn.stop();
        try {
            ApiClient.requestUserInfo(handler);
            assertEquals(3001, next().what);
        } finally {
            StandIn.start();
        }
    }
}
