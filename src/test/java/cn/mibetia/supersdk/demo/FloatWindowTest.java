package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.daguz.ewan.R;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.view.AccountCenterActivity;
import com.lorretra.xysdk.view.FloatButtonView;
import com.lorretra.xysdk.view.FloatWindowManager;
import com.lorretra.xysdk.view.FloatWindowView;
import com.lorretra.xysdk.view.GameGiftActivity;
import com.lorretra.xysdk.view.QRDownActivity;
import com.lorretra.xysdk.view.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandIn;

/**
 * The XY float window after login: its button, its edge slide and tip point, its menu, and its
 * hiding and showing with HomeActivity's pause and resume.
 */
@RunWith(RobolectricTestRunner.class)
// The SDK sizes the button from the system's lcd density (ro.sf.lcd_density, 320 when unset, as
// here): the screen is given that density.
@Config(qualifiers = "xhdpi")
public class FloatWindowTest {

    /**
     * Edge modes as these asserts read them: 0 after resting at the left, 1 once a tap brings it
     * out, 3 just docked right, 2 after resting at the right.
     */
    @Test
    public void theButtonSlidesToAnEdgeAndFollowsTheGame() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        FloatButtonView button = button(home);
        assertNotNull("no float button after login", button);
        // Before any move the point shows on the right side; after docking right (below) the two
        // points swap.
        assertEquals(View.VISIBLE, button.findViewById(R.id.xysdk_point_right).getVisibility());
        assertEquals(View.GONE, button.findViewById(R.id.xysdk_point_left).getVisibility());

        // 3000 ms untouched is enough for the button to slide half under the edge it is docked at.
        PhoneRegisterDialogTest.pass(3000);
        assertEquals("left alone, it slides half under the left edge", 0, FloatWindowManager.getEdgeMode());
        // A tap on a slid-away button only brings it back out: no menu opens, hence the null menu.
        tap(button);
        assertEquals(1, FloatWindowManager.getEdgeMode());
        assertNull(menu(home));

        int width = home.getResources().getDisplayMetrics().widthPixels;
        // Released 20 px short of the right edge, so it docks right: for a 640 px wide screen the
        // finger lifts at 620 and x becomes 640 - smallWidth.
        drag(button, width - 20);
        // The 100 ms lets the move to the edge finish before place.x is read.
        PhoneRegisterDialogTest.pass(100);
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) button.getLayoutParams();
        assertEquals(width - FloatButtonView.smallWidth, place.x);
        assertEquals(3, FloatWindowManager.getEdgeMode());
        assertEquals(View.VISIBLE, button.findViewById(R.id.xysdk_point_left).getVisibility());
        assertEquals(View.GONE, button.findViewById(R.id.xysdk_point_right).getVisibility());
        PhoneRegisterDialogTest.pass(3000);
        assertEquals(2, FloatWindowManager.getEdgeMode());

        // Pausing the game takes the button off the window manager and resuming puts it back, so
        // it is looked up again each time rather than kept.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        assertNull(button(home));
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
        assertNotNull(button(home));
        tap(button(home));
        // The bar's last child is the entry nearest the button.
        ViewGroup bar = menu(home).findViewById(R.id.xysdk_big_window_layout);
        assertEquals("docked right, the menu opens to the left of the button", R.id.xysdk_back,
                bar.getChildAt(bar.getChildCount() - 1).getId());
    }

    @Test
    public void theMenuOpensTheSdkScreensAndLogsOut() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        tap(button(home));
        assertNull(button(home));
        menu(home).findViewById(R.id.xysdk_back).performClick();
        assertNull(menu(home));

        assertEquals(AccountCenterActivity.class.getName(), openFromMenu(home, R.id.xysdk_account));
        assertEquals(GameGiftActivity.class.getName(), openFromMenu(home, R.id.xysdk_gift));
        assertEquals(RechargeActivity.class.getName(), openFromMenu(home, R.id.xysdk_floating_recharge));

        String name = XYSDK.getUserName();
        tap(button(home));
        menu(home).findViewById(R.id.xysdk_logout).performClick();
        assertNull(menu(home));
        assertNull(button(home));
        Drive.idleUntil(() -> "游戏弹出登入页面".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("游戏弹出登入页面", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.super_download_size_tv).getVisibility());
        assertEquals("logout", StandIn.lastRequest("/v6/account.php").get("action"));
        assertEquals(name, StandIn.lastRequest("/v6/account.php").get("username"));
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
        assertNull("no float button once logged out", button(home));
    }

    @Test
    public void onAnEmulatorTheMenuOpensTheQrDownload() throws Exception {
        // appauth names a file that exists here: the SDK takes this machine for the emulator.
        HomeActivity home = loginAsNewUserWith("path", "/");
        assertEquals(QRDownActivity.class.getName(), openFromMenu(home, R.id.xysdk_download));
    }

    /* ---------------- helpers ---------------- */

    /**
     * As UserRegisterDialogTest.loginAsNewUser, with one more option of the demo's app set on the
     * server before the game starts (see StandIn.setAppOption).
     */
    static HomeActivity loginAsNewUserWith(String option, String value) throws InterruptedException {
        // Server started and emptied first, options next, and only then the game built, because
        // the game's start is what reads them.
        StandIn.start();
        StandIn.reset();
        StandIn.setAppOption("YOUR_APP_ID", "loginft", "4");
        StandIn.setAppOption("YOUR_APP_ID", option, value);
        XYSdkState.plainTransport = true;
        Drive.newRun();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first toast is init's result; registering only works after it.
        Drive.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        UserRegisterDialogTest.registerAndLogIn(home, UserRegisterDialogTest.newUserName());
        // The left button showing is the sign that login has finished.
        UserRegisterDialogTest.idleUntil(() -> home.findViewById(R.id.super_left_btn).getVisibility() == View.VISIBLE);
        return home;
    }

    /**
     * Opens the menu from the float button, taps an entry, and returns the screen it started; the
     * user then comes back to the game (HomeActivity paused and resumed), where the button is again.
     */
    static String openFromMenu(HomeActivity home, int entry) {
        // Tapping the button swaps it for the menu, so the button is gone until the game resumes.
        tap(button(home));
        menu(home).findViewById(entry).performClick();
        assertNull(menu(home));
        // getNextStartedActivity removes the intent it returns, so each call sees only this
        // entry's screen.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull("no screen was started", started);
        // Coming back to the game is what puts the button on screen again.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
        assertNotNull(button(home));
        return started.getComponent().getClassName();
    }

    static FloatButtonView button(HomeActivity home) {
        return onScreen(home, FloatButtonView.class);
    }

    static FloatWindowView menu(HomeActivity home) {
        return onScreen(home, FloatWindowView.class);
    }

    /**
     * Searches the views added to this window manager, as the Robolectric shadow records them; the
     * first of the type is returned, null when none is shown.
     */
    private static <T extends View> T onScreen(HomeActivity home, Class<T> type) {
        WindowManager manager = (WindowManager) home.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /** A finger down and up on the button, not moving. */
    static void tap(View button) {
        // The finger lands 10 px inside the button's top-left, taken from its window place.
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) button.getLayoutParams();
        touch(button, MotionEvent.ACTION_DOWN, place.x + 10, place.y + 10);
        touch(button, MotionEvent.ACTION_UP, place.x + 10, place.y + 10);
    }

    /** A finger down on the button, moved to x on the screen, and up. */
    static void drag(View button, int x) {
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) button.getLayoutParams();
        touch(button, MotionEvent.ACTION_DOWN, place.x + 10, place.y + 10);
        // One move straight to x; y is kept, so only the horizontal drag counts.
        touch(button, MotionEvent.ACTION_MOVE, x, place.y + 10);
        touch(button, MotionEvent.ACTION_UP, x, place.y + 10);
    }

    /**
     * The view must carry WindowManager.LayoutParams, as views in their own window do; its x and y
     * are the window's place on the screen.
     */
    private static void touch(View view, int action, int screenX, int screenY) {
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) view.getLayoutParams();
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, screenX, screenY, 0);
        // Where the finger is inside the view; the raw position stays on the screen.
        event.setLocation(screenX - place.x, screenY - place.y);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
