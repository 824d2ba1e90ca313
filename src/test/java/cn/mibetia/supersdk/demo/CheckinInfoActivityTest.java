package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.WEDNESDAY;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.onServer;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.openCenter;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.paidElsewhere;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.text;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.hint;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.next;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.idleUntil;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.rewardToasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.AccountCenterActivity;
import com.lorretra.xysdk.view.CheckinInfoActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/**
 * Daily sign-in from the account center's sign-in block: the week's calendar, today's sign-in and
 * the retroactive sign-in of a missed day.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckinInfoActivityTest {

    @Test
    public void theWeekIsShownAndTodaysSignInIsRewarded() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // Today is set after the login and before the screen opens, so the calendar is drawn for
        // that week. Cell 0 is 2024-05-13, and today is cell 2.
        StandIn.setToday(WEDNESDAY);
        CheckinInfoActivity checkin = openCheckin(home);
        assertEquals("第一天", cellText(checkin, 0, R.id.xysdk_days));
        assertEquals("2024-05-13", cellText(checkin, 0, R.id.xysdk_date));
        // Monday is before today and not signed, so it offers a retroactive sign-in.
        assertEquals(View.VISIBLE, cell(checkin, 0).findViewById(R.id.xysdk_retroactive_btn).getVisibility());
        // Today's unsigned cell shows its reward, which hides once signed.
        assertEquals(View.VISIBLE, cell(checkin, 2).findViewById(R.id.xysdk_description_layout).getVisibility());
        assertEquals("+10", cellText(checkin, 2, R.id.xysdk_attendance_points));
        // Cell 7 is the whole week's reward, +100, not a day.
        assertEquals("连续七天签到", cellText(checkin, 7, R.id.xysdk_days));
        assertEquals("+100", cellText(checkin, 7, R.id.xysdk_attendance_points));
        assertEquals("0", text(checkin, R.id.xysdk_checkindays));

        checkin.findViewById(R.id.xysdk_checkin_btn).performClick();
        idleUntil(() -> text(checkin, R.id.xysdk_checkin_text).equals("已签到"));
        // The login reward and the sign-in reward are both toasted, and each part ends with "|".
        assertEquals("今日登录：获得 10积分 10经验 |今日签到：获得 10积分 10经验 1张优惠券 |", rewardToasts());
        assertEquals("1", text(checkin, R.id.xysdk_checkindays));
        // 20 credits are 10 from today's login plus 10 from the sign-in.
        assertEquals("积分：20", text(checkin, R.id.xyCreditTextView));
        assertEquals(View.GONE, cell(checkin, 2).findViewById(R.id.xysdk_description_layout).getVisibility());
        JSONArray week = onServer("getattendance.php").getJSONArray("attendance");
        // Index 2 on the server matches cell 2 on screen.
        assertEquals(1, week.getJSONObject(2).getInt("done"));
    }

    @Test
    public void aMissedDayIsSignedAfterwardsForItsPriceInXyCoins() throws Exception {
        HomeActivity home = Drive.startHome();
        PhoneRegisterDialogTest.registerByPhone(home, "13800000091", UserRegisterDialogTest.PASSWORD);
        idleUntil(() -> home.findViewById(R.id.super_left_btn).getVisibility() == View.VISIBLE);
        paidElsewhere(100);
        // Points are turned into xy coins before the screen opens, so the retroactive sign-in has
        // a balance to pay from. rc 0 is success.
        assertEquals(0, onServer("pointsconvertxyb.php", "points", "100").getInt("rc"));
        StandIn.setToday(WEDNESDAY);
        CheckinInfoActivity checkin = openCheckin(home);
        cell(checkin, 0).findViewById(R.id.xysdk_retroactive_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The retroactive price is 1.00, and the balance afterwards reads 0, so this conversion
        // covers exactly one make-up day.
        assertEquals("1.00", ((TextView) confirm.findViewById(R.id.xysdk_retroactive_coin)).getText().toString());
        confirm.findViewById(R.id.xysdk_retroactive_ok).performClick();
        idleUntil(() -> hint().equals("补签成功"));
        // A made-up day gives half of the day's 10: 5 points and 5 experience.
        assertEquals("补签到：获得 5积分 5经验 |", lastRewardToast());
        assertEquals("1", text(checkin, R.id.xysdk_checkindays));
        assertEquals(View.GONE, cell(checkin, 0).findViewById(R.id.xysdk_retroactive_btn).getVisibility());
        JSONArray week = onServer("getattendance.php").getJSONArray("attendance");
        assertEquals(1, week.getJSONObject(0).getInt("done"));
        // The category tells a made-up day from one signed on the day.
        assertEquals("retroactive", week.getJSONObject(0).getString("category"));
        assertEquals(0, onServer("getaccountinfo.php").getInt("xymoney"));
    }

    @Test
    public void withoutXyCoinsTheRetroactiveSignInIsRefusedWithAHint() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        StandIn.setToday(WEDNESDAY);
        CheckinInfoActivity checkin = openCheckin(home);
        cell(checkin, 1).findViewById(R.id.xysdk_retroactive_btn).performClick();
        // Cancel only closes the dialog. The second tap is the one that confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.xysdk_retroactive_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        cell(checkin, 1).findViewById(R.id.xysdk_retroactive_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.xysdk_retroactive_ok).performClick();
        idleUntil(() -> hint().equals("余额不足，补签失败"));
        // A refused sign-in leaves the count at 0 and the server day undone.
        assertEquals("0", text(checkin, R.id.xysdk_checkindays));
        assertEquals(0, onServer("getattendance.php").getJSONArray("attendance").getJSONObject(1).getInt("done"));
    }

    @Test
    public void withSundayNotSignedTheWholeWeeksRewardIsStillToEarn() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // Monday 13 through Saturday 18 are signed straight on the server, six days. Sunday 19 is
        // then today and not signed.
        for (int day = 13; day <= 18; day++) {
            StandIn.setToday("2024-05-" + day);
            assertEquals(0, onServer("attendance.php").getInt("rc"));
        }
        StandIn.setToday("2024-05-19");
        AccountCenterActivity center = openCenter(home);
        // openCheckin is not used here, because it waits for Monday's retroactive button and
        // Monday is already signed.
        center.findViewById(R.id.xySignLayout).performClick();
        CheckinInfoActivity checkin = next(center, CheckinInfoActivity.class);
        idleUntil(() -> text(checkin, R.id.xysdk_checkindays).equals("6"));
        // Six of seven days are signed and Sunday is still open, so the week's reward is still to
        // earn.
        assertEquals(View.VISIBLE, cell(checkin, 7).findViewById(R.id.xysdk_description_layout).getVisibility());
        assertEquals("+100", cellText(checkin, 7, R.id.xysdk_attendance_points));
    }

    /**
     * The account center's sign-in block; returns the sign-in screen once its week is shown (a
     * Monday before today not signed).
     */
    static CheckinInfoActivity openCheckin(HomeActivity home) throws InterruptedException {
        AccountCenterActivity center = openCenter(home);
        center.findViewById(R.id.xySignLayout).performClick();
        CheckinInfoActivity checkin = next(center, CheckinInfoActivity.class);
        // The week arrives in the background. Both the count and Monday's button have to be there
        // before cells are read.
        idleUntil(() -> !text(checkin, R.id.xysdk_checkindays).isEmpty()
                && cell(checkin, 0).findViewById(R.id.xysdk_retroactive_btn).getVisibility() == View.VISIBLE);
        return checkin;
    }

    /** Day cell (0 Monday .. 6 Sunday, 7 the whole week's reward) as the calendar draws it now. */
    static View cell(CheckinInfoActivity checkin, int position) {
        GridView week = checkin.findViewById(R.id.xysdk_checkin_list);
        // A null convertView builds a fresh cell from the adapter's current data, not the one on
        // screen.
        return week.getAdapter().getView(position, null, week);
    }

    static String cellText(CheckinInfoActivity checkin, int position, int id) {
        return ((TextView) cell(checkin, position).findViewById(id)).getText().toString();
    }

    static String lastRewardToast() {
        // split drops the trailing empty part after the last "|". The last entry gets its "|"
        // back: "a|b|" gives "b|".
        String[] toasts = rewardToasts().split("\\|");
        return toasts[toasts.length - 1] + "|";
    }
}
