package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.view.FloatWindowManager;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/**
 * Drives the demo as a user does: the stand-in and the plain-transport switch, HomeActivity
 * through the SDK's init, the screens it opens, and the main looper while the SDK's background
 * threads answer.
 */
final class Drive {

    /**
     * The demo after init, with the server asking for no login ad; appOptions (name, value, ...)
     * are more of the app's options set on the stand-in first (see StandIn.setAppOption).
     */
    static HomeActivity startHome(String... appOptions) throws InterruptedException {
        StandIn.start();
        // Reset after every start, so each test begins clean and ids restart (the phone coupon is
        // then id 1).
        StandIn.reset();
        // Bit 2 of the login answer's feature bits turns the login ad off: the plain way in.
        StandIn.setAppOption("YOUR_APP_ID", "loginft", "4");
        // Options come in name, value pairs; an odd count throws on the last name.
        for (int i = 0; i < appOptions.length; i += 2) {
            StandIn.setAppOption("YOUR_APP_ID", appOptions[i], appOptions[i + 1]);
        }
        // Set before HomeActivity is built, so the SDK's init already uses it.
        XYSdkState.plainTransport = true;
        newRun();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A toast once init has answered is the sign the demo is ready.
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        return home;
    }

    /**
     * A new run of the game, as a new process would start it: the XY SDK in its default (game)
     * mode, and the float window a previous test left created (its HomeActivity never destroyed,
     * its views in a window manager gone) forgotten.
     */
    static void newRun() {
        XYSdkState.gameMode = 2000;
        XYSdkState.floatWindowCreated = false;
        FloatWindowManager.reset();
    }

    /** Runs the main looper until the condition holds (the background threads answer meanwhile). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds without failing; callers assert afterwards.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // 20 ms between rounds lets the background threads post their answers.
            Thread.sleep(20);
        }
        // One more round after the condition holds or time runs out, so work posted meanwhile
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that {@code from} started last, as the system would. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        // setup takes the screen through create, start and resume, as the system would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
