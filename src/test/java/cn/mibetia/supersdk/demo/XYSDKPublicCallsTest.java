package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.ResultCallback;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AccountCallback;
import com.lorretra.xysdk.view.AccountCenterActivity;
import com.lorretra.xysdk.view.HeartbeatService;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/**
 * The XY SDK's other public calls, made as a caller would once the demo's user is logged in, each
 * checked against what the stand-in got and holds; and the heartbeat service when the server asks
 * for duration control. ResultCallback and AccountCallback have no methods: those calls report
 * nothing back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class XYSDKPublicCallsTest {

    /**
     * Toast the demo shows once the SDK has logged the user out back to the game.
     */
    static final String BACK_TO_LOGIN = "游戏弹出登入页面";
    /**
     * ResultCallback has no methods, so one empty instance serves every call.
     */
    static final ResultCallback NO_RESULT = new ResultCallback() {
    };

    @Test
    public void aBookedGameIsListedAndItsDownloadReported() throws Exception {
        UserRegisterDialogTest.loginAsNewUser();
        String name = XYSDK.getUserName();

        XYSDK.bookGame("g1001", 1, NO_RESULT);
        // The call returns before its request is made; answer waits for the background thread.
        assertEquals(0, answer("/v6/booking/bookinggame.php").getInt("rc"));

        XYSDK.getBookingList(RuntimeEnvironment.getApplication(), new GameParamInfo("YOUR_APP_ID", "YOUR_SIGN_KEY"), 0, 10, NO_RESULT);
        JSONObject list = answer("/v6/booking/getgamebooking.php");
        // The new user's list holds exactly the one booked game.
        assertEquals(1, list.getInt("count"));
        assertEquals("g1001", list.getJSONArray("games").getJSONObject(0).getString("gamecode"));

        XYSDK.downloadGame("g1001");
        assertEquals(0, answer("/v6/booking/downloadgame.php").getInt("rc"));
        Map<String, String> download = StandIn.lastRequest("/v6/booking/downloadgame.php");
        assertEquals("g1001", download.get("gamecode"));
        assertEquals(name, download.get("username"));
    }

    @Test
    public void installedAppsAreRecordedForTheUser() throws Exception {
        UserRegisterDialogTest.loginAsNewUser();
        String name = XYSDK.getUserName();

        XYSDK.recordInstalledApp("Demo Game", "com.example.demo");
        // The first push is awaited before the second, since lastRequest keeps only the latest
        // request at a path.
        answer("/v6/installpush.php");
        XYSDK.recordInstalledApp("Other Game", "com.example.other");
        // The second push is matched by its package name, as the path already holds the first
        // one's request.
        Drive.idleUntil(() -> "com.example.other".equals(request("/v6/installpush.php").get("packagename")));
        XYSDK.getHistoryInstalledApp(10, 0, NO_RESULT);
        assertEquals(2, answer("/v6/installfetch.php").getJSONArray("apps").length());
        Map<String, String> fetch = StandIn.lastRequest("/v6/installfetch.php");
        assertEquals(name, fetch.get("username"));
        // count and position are sent as text fields.
        assertEquals("10", fetch.get("count"));
        assertEquals("0", fetch.get("position"));
    }

    @Test
    public void loginStatusCallsFollowTheServerUntilTheCallerLogsOut() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        String name = XYSDK.getUserName();
        assertTrue(name.startsWith("player"));
        assertTrue(XYSDK.checkLoginStatus());
        // checkMarketLogin is false while logged in here and true after the logout below.
        assertFalse(XYSDK.checkMarketLogin());
        assertTrue("login feature bit 0 clear: recharge open", XYSDK.checkReChargeOpen());

        XYSDK.logoutAccount(home, "SDK_LOGOUT_ACCOUNT");
        assertLoggedOutToTheGame(home, name);
        assertTrue(XYSDK.checkMarketLogin());
    }

    @Test
    public void logoutAccountInnerLogsOutToo() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        String name = XYSDK.getUserName();
        XYSDK.logoutAccountInner(home, "SDK_LOGOUT_ACCOUNT", new AccountCallback() {
        });
        assertLoggedOutToTheGame(home, name);
    }

    @Test
    public void exitSdkForgetsTheUserAndTheInit() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // Cleared so the null check below sees only what showLoginView starts.
        shadowOf(home).clearNextStartedActivities();
        XYSDK.exitSDK(home);
        assertFalse(XYSDK.checkLoginStatus());
        assertEquals("", XYSDK.getUserName());
        XYSDK.showLoginView(home);
        // After exitSDK, showLoginView starts nothing until the SDK is initialised again.
        assertNull("no login screen before a new init", shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aMarketCallerOpensTheAccountCenterWithItsCall() throws Exception {
        HomeActivity home = Drive.startHome();
        // The demo, a game, runs XY in mode 2000: the call opens nothing there, and the demo's
        // platform button shows it unavailable.
        assertTrue(((TextView) home.findViewById(R.id.ewan_supersdk_activity_login_tip_tv)).getText().toString().endsWith("(不可用状态)"));
        XYSDK.showAccountCenter(home);
        assertNull(shadowOf(home).getNextStartedActivity());

        // The same call works once the SDK runs in mode 2002 with a user logged in.
        XYSDK.initSDK(home, new GameParamInfo("YOUR_APP_ID", "YOUR_SIGN_KEY"), XYSdkState.initListener,
                XYSdkState.loginListener, 2002);
        Drive.idleUntil(() -> XYSdkState.sdkInitialized);
        UserRegisterDialogTest.registerAndLogIn(home, UserRegisterDialogTest.newUserName());
        XYSDK.showAccountCenter(home);
        assertEquals(AccountCenterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void heartbeatsGoToTheServerWhenItAsksForDurationControl() throws Exception {
        // The login answer carries durationctrl=1, which makes the SDK ask for the heartbeat
        // service.
        HomeActivity home = FloatWindowTest.loginAsNewUserWith("durationctrl", "1");
        String name = XYSDK.getUserName();
        Intent start = startedHeartbeat();
        assertEquals("com.lorretra.xysdk.heart_action_start", start.getAction());

        // The service is built from the SDK's own start intent, as the system would start it.
        ServiceController<HeartbeatService> service = Robolectric.buildService(HeartbeatService.class, start).create().startCommand(0, 1);
        Drive.idleUntil(() -> "heartbeat".equals(request("/v6/account.php").get("action")));
        assertEquals(name, request("/v6/account.php").get("username"));
        assertEquals(0, new JSONObject(StandIn.lastAnswer("/v6/account.php")).getInt("rc"));

        XYSDK.logoutAccount(home, "SDK_LOGOUT_ACCOUNT");
        Drive.idleUntil(() -> BACK_TO_LOGIN.equals(ShadowToast.getTextOfLatestToast()));
        Intent finish = startedHeartbeat();
        assertEquals("com.lorretra.xysdk.heart_action_finish", finish.getAction());
        // The finish intent goes to the same running service, which then stops itself.
        service.withIntent(finish).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    /* ---------------- helpers ---------------- */

    /** After a logout: the stand-in got it for the user, the game shows its login button again. */
    private static void assertLoggedOutToTheGame(HomeActivity home, String name) throws InterruptedException {
        Drive.idleUntil(() -> BACK_TO_LOGIN.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(BACK_TO_LOGIN, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.super_download_size_tv).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.super_left_btn).getVisibility());
        assertEquals("logout", request("/v6/account.php").get("action"));
        assertEquals(name, request("/v6/account.php").get("username"));
        assertFalse(XYSDK.checkLoginStatus());
        assertEquals("", XYSDK.getUserName());
    }

    /** The stand-in's answer at path, once the SDK's background thread has had it. */
    private static JSONObject answer(String path) throws Exception {
        Drive.idleUntil(() -> StandIn.lastAnswer(path) != null);
        assertNotNull("the stand-in got no request at " + path, StandIn.lastAnswer(path));
        return new JSONObject(StandIn.lastAnswer(path));
    }

    private static Map<String, String> request(String path) {
        Map<String, String> fields = StandIn.lastRequest(path);
        // An empty map stands for "no request yet", so the idleUntil checks can call get without a
        // null check.
        return fields == null ? Map.of() : fields;
    }

    /** The last HeartbeatService start the SDK asked for. */
    private static Intent startedHeartbeat() {
        // The queue of started services is drained and only the last HeartbeatService intent is
        // kept; other services are skipped.
        Intent found = null;
        for (Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); intent != null;
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            if (HeartbeatService.class.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        assertNotNull("HeartbeatService was not started", found);
        return found;
    }
}
