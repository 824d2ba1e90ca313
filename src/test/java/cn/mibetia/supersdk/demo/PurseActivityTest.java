package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.openCenter;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.next;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.post;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.view.AccountCenterActivity;
import com.lorretra.xysdk.view.CouponsActivity;
import com.lorretra.xysdk.view.MyBillActivity;
import com.lorretra.xysdk.view.MyXYBDetailActivity;
import com.lorretra.xysdk.view.PurseActivity;
import com.lorretra.xysdk.view.RechargeActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/**
 * The purse (PurseActivity) from the account center, and the helpers the other account-center
 * tests of issue 10 share: the center, and what the user did earlier on another device.
 */
@RunWith(RobolectricTestRunner.class)
public class PurseActivityTest {

    @Test
    public void theBalanceTheServerHoldsShowsWithTheRechargeRecordsBillAndCouponsEntries() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // Converting points needs a bound phone, so the phone is bound first.
        bindPhoneElsewhere("13800000101");
        // 25 points show as a balance of 0.25.
        convertPointsElsewhere(25);
        PurseActivity purse = openPurse(openCenter(home));
        // The balance is fetched asynchronously; wait for the server's value.
        Drive.idleUntil(() -> text(purse, R.id.xysdk_coin_text).equals("0.25"));
        assertEquals("0.25", text(purse, R.id.xysdk_coin_text));
        assertEquals(View.VISIBLE, purse.findViewById(R.id.xysdk_purse_text).getVisibility());
        assertEquals(View.GONE, purse.findViewById(R.id.xysdk_img).getVisibility());

        purse.findViewById(R.id.xysdk_recharge_record).performClick();
        // started takes the intent off the queue, so each check sees only the screen its own click
        // started.
        assertEquals(MyXYBDetailActivity.class.getName(), started(purse));
        purse.findViewById(R.id.xysdk_xybbill).performClick();
        assertEquals(MyBillActivity.class.getName(), started(purse));
        assertEquals(View.VISIBLE, purse.findViewById(R.id.xysdk_coupons).getVisibility());
        purse.findViewById(R.id.xysdk_coupons).performClick();
        assertEquals(CouponsActivity.class.getName(), started(purse));
        assertEquals(View.VISIBLE, purse.findViewById(R.id.xysdk_recharge).getVisibility());
        purse.findViewById(R.id.xysdk_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), started(purse));

        purse.findViewById(R.id.xysdk_back_btn).performClick();
        assertTrue(purse.isFinishing());
    }

    /* ---------------- shared by the account-center tests of issue 10 ---------------- */

    /** The center's purse: the balance line in its header. */
    static PurseActivity openPurse(AccountCenterActivity center) {
        // The balance header row is the purse's entry.
        center.findViewById(R.id.purcherseLayout).performClick();
        return next(center, PurseActivity.class);
    }

    /** Taps the center's menu row with this title. */
    static void tapMenu(AccountCenterActivity center, String title) {
        ListView menu = center.findViewById(R.id.xyAccountCenterListView);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Rows are built fresh (no convertView) only to read their titles; the click goes by
            // position and id.
            View row = menu.getAdapter().getView(i, null, menu);
            TextView item = row.findViewById(R.id.xyItemTextView);
            if (item != null && item.getText().toString().equals(title)) {
                menu.performItemClick(row, i, menu.getAdapter().getItemId(i));
                return;
            }
        }
        // Fails with the title when no row matches.
        throw new AssertionError("no menu row " + title);
    }

    /** Scrolls the list to its last row, as the user's finger would, and lets it lay out. */
    static void scrollToEnd(AbsListView list) throws InterruptedException {
        // setSelection jumps rather than scrolls; wait until layout shows the last row.
        list.setSelection(list.getCount() - 1);
        Drive.idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
    }

    /**
     * Binds this phone to the logged-in user on another device (SMS code, then binding); returns
     * the id of the coupon the first binding gives.
     */
    static String bindPhoneElsewhere(String phone) throws Exception {
        post("SendTemplateSMS.php", "appid", "YOUR_APP_ID", "phonenumber", phone, "type", "4");
        String answer = post("account.php", "action", "bindphonenumber", "appid", "YOUR_APP_ID", "username", XYSDK.getUserName(),
                "password", "", "phonenumber", phone, "smscode", StandIn.lastSmsCode(phone));
        // The coupon id is the number after "ticket":{"id": in the answer; "" when the answer has
        // none.
        Matcher id = Pattern.compile("\"ticket\":\\{\"id\":(\\d+)").matcher(answer);
        return id.find() ? id.group(1) : "";
    }

    /** Converts the logged-in user's points to XY coins on another device (a bound phone needed). */
    static void convertPointsElsewhere(int points) throws Exception {
        // The password goes as the MD5 of the shared test PASSWORD; rc 0 means the conversion was
        // made.
        assertTrue(post("pointsconvertxyb.php", "appid", "YOUR_APP_ID", "username", XYSDK.getUserName(),
                "password", AppUtils.md5(PASSWORD), "points", String.valueOf(points)).contains("\"rc\":0"));
    }

    /** Pays amount cents for the logged-in user on another device, with a coupon when discountId is not "". */
    static String payElsewhere(String paytype, String subject, int amount, String discountId) throws Exception {
        // amount is in cents: 2000 is 20 yuan.
        post("pay.php", "appid", "YOUR_APP_ID", "username", XYSDK.getUserName(), "amount", String.valueOf(amount),
                "paytype", paytype, "subject", subject, "discountid", discountId);
        // The order is found as the server's last one, so no other order may be made between the
        // post and this read.
        String order = StandIn.lastOrderId();
        // markPaid must succeed for the order to count as paid.
        assertTrue(StandIn.markPaid(order));
        return order;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Class name of the screen {@code from} started last (taken off the queue). */
    static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }
}
