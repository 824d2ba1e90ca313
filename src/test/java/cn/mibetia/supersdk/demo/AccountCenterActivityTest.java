package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.next;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.idleUntil;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.rewardToasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.view.AccountCenterActivity;
import com.lorretra.xysdk.view.BindPhoneActivity;
import com.lorretra.xysdk.view.ChangePassWordActivity;
import com.lorretra.xysdk.view.CheckinInfoActivity;
import com.lorretra.xysdk.view.CouponsActivity;
import com.lorretra.xysdk.view.ExchangeDetailActivity;
import com.lorretra.xysdk.view.GameGiftActivity;
import com.lorretra.xysdk.view.IDActivity;
import com.lorretra.xysdk.view.MyPrerogativeActivity;
import com.lorretra.xysdk.view.PurseActivity;
import com.lorretra.xysdk.view.RechargeActivity;
import com.lorretra.xysdk.view.RecommendFavoriteActivity;
import com.lorretra.xysdk.view.VIPActivity;
import com.lorretra.xysdk.view.XYWebActivity;

import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import standin.StandIn;

/**
 * The account center from HomeActivity's enter-platform button after login, and the helpers the
 * center's other tests share.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterActivityTest {

    /** A Wednesday: the stand-in's attendance week then has two days before today. */
    static final String WEDNESDAY = "2024-05-15";

    /** What the menu's entries open: activity, privileges, exchange, games, phone, coupons, password, help. */
    static final Class<?>[] MENU_SCREENS = { XYWebActivity.class, MyPrerogativeActivity.class, ExchangeDetailActivity.class,
            RecommendFavoriteActivity.class, BindPhoneActivity.class, CouponsActivity.class, ChangePassWordActivity.class,
            XYWebActivity.class };

    @Test
    public void aNewUserSeesTheirAccountAndTheGamesTheyMayLike() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // Set before the center opens, so the attendance week it loads matches.
        StandIn.setToday(WEDNESDAY);
        AccountCenterActivity center = openCenter(home);
        assertEquals(XYSDK.getUserName(), text(center, R.id.xyUserNameTextView));
        assertEquals("积分：10", text(center, R.id.xyCreditTextView));
        assertEquals("经验：10", text(center, R.id.xyExperienceTextView));
        assertEquals(View.VISIBLE, center.findViewById(R.id.xyLevelImageView).getVisibility());
        assertEquals("余额：0.00", text(center, R.id.xyPurcherseTextView));
        assertEquals("折扣券：0张", text(center, R.id.xyCouponsTextView));
        // No days signed yet this week.
        assertEquals("0", text(center, R.id.xyCanlenderTextView));
        assertEquals("签到", text(center, R.id.xySigninTextView));
        assertEquals("今日签到：+10", text(center, R.id.xyRewardCreditTextView));
        // The leading space is part of the label text.
        assertEquals(" +10", text(center, R.id.xyRewardExperienceTextView));
        ListView menu = center.findViewById(R.id.xyAccountCenterListView);
        // Entry icons load asynchronously; wait for the bitmap before reading entry 3.
        idleUntil(() -> entryIcon(menu, 3) instanceof BitmapDrawable);
        assertEquals("猜你喜欢", entryTitle(menu, 3));
    }

    @Test
    public void itsEntriesOpenTheirScreens() throws Exception {
        AccountCenterActivity center = openCenter(UserRegisterDialogTest.loginAsNewUser());
        ListView menu = center.findViewById(R.id.xyAccountCenterListView);
        for (int i = 0; i < MENU_SCREENS.length; i++) {
            // The list's first row is a header, so entry i sits at position i + 1.
            menu.performItemClick(menu.getAdapter().getView(i + 1, null, menu), i + 1, i + 1);
            // getNextStartedActivity consumes the intent, so each click is checked against its own
            // screen.
            assertStarted(center, MENU_SCREENS[i]);
        }
        // Paired by index with viewScreens: both arrays must keep the same length and order.
        int[] views = { R.id.xySignLayout, R.id.xyLogoImageView, R.id.xyLevelImageView, R.id.xyUserNameTextView,
                R.id.purcherseLayout, R.id.xyExperienceTextView, R.id.xyCreditTextView, R.id.xyGiftBagImageView,
                R.id.xyVerifyID, R.id.xyRechargeLayout };
        Class<?>[] viewScreens = { CheckinInfoActivity.class, VIPActivity.class, VIPActivity.class, PurseActivity.class,
                PurseActivity.class, MyPrerogativeActivity.class, ExchangeDetailActivity.class, GameGiftActivity.class,
                IDActivity.class, RechargeActivity.class };
        for (int i = 0; i < views.length; i++) {
            center.findViewById(views[i]).performClick();
            assertStarted(center, viewScreens[i]);
        }
    }

    @Test
    public void inLandscapeTheEntriesAreAGridAndTheCentersScreensFollow() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        StandIn.setToday(WEDNESDAY);
        // Set before the center is built, so it inflates the landscape grid layout.
        RuntimeEnvironment.setQualifiers("+land");
        AccountCenterActivity center = openCenter(home);
        GridView grid = center.findViewById(R.id.xyGridView);
        idleUntil(() -> ((ImageView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.xyItemImageView))
                .getDrawable() instanceof BitmapDrawable);
        for (int i = 0; i < MENU_SCREENS.length; i++) {
            // The grid has no header row: entry i sits at position i.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            assertStarted(center, MENU_SCREENS[i]);
        }
        CheckinInfoActivity checkin = CheckinInfoActivityTest.openCheckin(home);
        // Cell 2 is today, since the week shows two days before it.
        assertEquals("2024-05-15", CheckinInfoActivityTest.cellText(checkin, 2, R.id.xysdk_date));
        center.findViewById(R.id.xyLogoImageView).performClick();
        VIPActivity vip = next(center, VIPActivity.class);
        idleUntil(() -> vip.findViewById(R.id.bigLevelTextView) != null && !text(vip, R.id.bigLevelTextView).isEmpty());
        // A new user is at level 1.
        assertEquals("LV1", text(vip, R.id.bigLevelTextView));
        ExchangeDetailActivity exchange = ExchangeDetailActivityTest.openExchange(center);
        // The exchange screen shows the same 10 points as the center.
        assertEquals("10", text(exchange, R.id.xysdk_current_points));
    }

    @Test
    public void signingInFromTheCenterShowsTheRewardAndTheNewTotals() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        StandIn.setToday(WEDNESDAY);
        AccountCenterActivity center = openCenter(home);
        center.findViewById(R.id.xySigninLayout).performClick();
        // The coupon count turning to 1 shows that the sign-in reply has been handled.
        idleUntil(() -> text(center, R.id.xyCouponsTextView).equals("折扣券：1张"));
        // All reward toasts of the session, in order: the login reward, then today's sign-in with
        // its coupon.
        assertEquals("今日登录：获得 10积分 10经验 |今日签到：获得 10积分 10经验 1张优惠券 |", rewardToasts());
        Dialog coupons = ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) coupons.findViewById(R.id.xysdk_coupons_count)).getText().toString());
        ListView given = coupons.findViewById(R.id.xysdk_coupons_tips);
        View coupon = given.getAdapter().getView(0, null, given);
        assertEquals("签到礼券", ((TextView) coupon.findViewById(R.id.xysdk_coupons_title)).getText().toString());
        assertEquals("已签到", text(center, R.id.xySigninTextView));
        assertEquals("1", text(center, R.id.xyCanlenderTextView));
        assertEquals("明日签到：+10", text(center, R.id.xyRewardCreditTextView));
        assertEquals("积分：20", text(center, R.id.xyCreditTextView));
        assertEquals("经验：20", text(center, R.id.xyExperienceTextView));
        // Points and experience went from 10 to 20 on the server as well as on screen.
        JSONObject account = onServer("getaccountinfo.php");
        assertEquals(20, account.getInt("points"));
        assertEquals(20, account.getInt("experience"));
    }

    @Test
    public void aSignInMadeOnAnotherDeviceIsNotCountedAgain() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        StandIn.setToday(WEDNESDAY);
        AccountCenterActivity center = openCenter(home);
        // Signs in on the server directly first, as another device would; rc 0 is success.
        assertEquals(0, onServer("attendance.php").getInt("rc"));
        center.findViewById(R.id.xySigninLayout).performClick();
        idleUntil(() -> text(center, R.id.xySigninTextView).equals("已签到"));
        // The totals still end at 20, not 30: the repeated sign-in adds nothing.
        idleUntil(() -> text(center, R.id.xyCreditTextView).equals("积分：20"));
        assertEquals("1", text(center, R.id.xyCanlenderTextView));
        // Only the login reward shows; the repeated sign-in gives no toast.
        assertEquals("今日登录：获得 10积分 10经验 |", rewardToasts());
        assertEquals(20, onServer("getaccountinfo.php").getInt("points"));
    }

    /* ---------------- shared by the account center's tests ---------------- */

    /**
     * The float window's account entry (the demo's platform button is unavailable in XY's game
     * mode); returns the account center once its account info is shown.
     */
    static AccountCenterActivity openCenter(HomeActivity home) throws InterruptedException {
        // The first tap opens the float button's menu.
        FloatWindowTest.tap(FloatWindowTest.button(home));
        if (FloatWindowTest.menu(home) == null) {
            // Left alone a while, the button slid half under the edge: the first tap brings it out.
            FloatWindowTest.tap(FloatWindowTest.button(home));
        }
        FloatWindowTest.menu(home).findViewById(R.id.xysdk_account).performClick();
        // The center covers the game; the user comes back to it later, where the button is again.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
        // Takes the screen the account entry started.
        AccountCenterActivity center = next(home, AccountCenterActivity.class);
        // Waits until both the credits and the week count are filled, so callers read loaded
        // values.
        idleUntil(() -> text(center, R.id.xyCreditTextView).startsWith("积分：")
                && !text(center, R.id.xyCanlenderTextView).isEmpty());
        return center;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void assertStarted(Activity from, Class<?> screen) {
        // Consumes the next started intent; with none started, getComponent is called on null and
        // throws.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** The icon of the center's menu entry (0 the first). */
    static android.graphics.drawable.Drawable entryIcon(ListView menu, int entry) {
        // + 1 skips the list's header row.
        return ((ImageView) menu.getAdapter().getView(entry + 1, null, menu).findViewById(R.id.xyItemImageView)).getDrawable();
    }

    static String entryTitle(ListView menu, int entry) {
        return ((TextView) menu.getAdapter().getView(entry + 1, null, menu).findViewById(R.id.xyItemTextView)).getText().toString();
    }

    /**
     * The logged-in user's request to the account server from another device (the user name and
     * password the SDK holds): the stand-in's answer.
     */
    static JSONObject onServer(String path, String... pairs) throws Exception {
        // The three fixed name-value pairs take the first six slots, and the caller's pairs
        // follow.
        String[] form = new String[pairs.length + 6];
        System.arraycopy(new String[] { "appid", "YOUR_APP_ID", "username", XYSDK.getUserName(), "password",
                AppUtils.md5(UserRegisterDialogTest.PASSWORD) }, 0, form, 0, 6);
        System.arraycopy(pairs, 0, form, 6, pairs.length);
        return new JSONObject(PhoneRegisterDialogTest.post(path, form));
    }

    /**
     * The user pays for something of the given price elsewhere (the platform's web shop): the
     * stand-in credits its points; more fields, such as a recharge's custom, go with the order.
     */
    static void paidElsewhere(int yuan, String... fields) throws Exception {
        // Sent in hundredths: 6 yuan is sent as 600.
        String[] form = Stream.concat(Stream.of("amount", String.valueOf(yuan * 100), "paytype", "alipay", "subject", "礼包"),
                Stream.of(fields)).toArray(String[]::new);
        assertEquals(0, onServer("pay.php", form).getInt("rc"));
        // markPaid must find the order that pay.php just created.
        assertTrue(StandIn.markPaid(StandIn.lastOrderId()));
    }
}
