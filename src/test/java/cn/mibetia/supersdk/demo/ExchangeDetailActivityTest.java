package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.assertStarted;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.onServer;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.openCenter;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.paidElsewhere;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.text;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.hint;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.next;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.view.AccountCenterActivity;
import com.lorretra.xysdk.view.BindPhoneActivity;
import com.lorretra.xysdk.view.ExchangeDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Points exchange from the center's points: amount, confirm, the server's answers and their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeDetailActivityTest {

    @Test
    public void pointsAreExchangedForXyCoinsAndTheCenterShowsTheNewBalance() throws Exception {
        HomeActivity home = phoneUser("13800000092");
        // Paid points added on top of what the user starts with.
        paidElsewhere(200);
        AccountCenterActivity center = openCenter(home);
        ExchangeDetailActivity exchange = openExchange(center);
        // 260 − 150 = 110 points left after the exchange below.
        assertEquals("260", text(exchange, R.id.xysdk_current_points));
        assertEquals("100积分=1逍遥币，", text(exchange, R.id.xysdk_exchange_rule));
        assertEquals("积分兑换所得逍遥币有效期12个月", text(exchange, R.id.xysdk_validitytime));
        Dialog confirm = askToExchange(exchange, "150");
        // At 100 points a coin, 150 points are 1.50 coins.
        assertEquals("是否消费150积分兑换1.50个逍遥币？", ((TextView) confirm.findViewById(R.id.xysdk_points_pay)).getText().toString());
        confirm.findViewById(R.id.xysdk_delete_ok).performClick();
        idleUntil(() -> hint().equals("兑换成功"));
        idleUntil(() -> text(exchange, R.id.xysdk_current_points).equals("110"));
        assertFalse(confirm.isShowing());
        // The typed amount is cleared after a success.
        assertEquals("", text(exchange, R.id.xysdk_ex_xycoin));
        JSONObject account = onServer("getaccountinfo.php");
        assertEquals(110, account.getInt("points"));
        // 150 in hundredths of a coin: the center shows it as 1.50.
        assertEquals(150, account.getInt("xymoney"));

        // Backing out of both screens and reopening the center shows the new totals are fetched
        // again.
        exchange.findViewById(R.id.xysdk_back_btn).performClick();
        center.findViewById(R.id.xysdk_back_btn).performClick();
        AccountCenterActivity again = openCenter(home);
        assertEquals("积分：110", text(again, R.id.xyCreditTextView));
        assertEquals("余额：1.50", text(again, R.id.xyPurcherseTextView));
    }

    @Test
    public void anAmountOverTheBalanceIsCutToItAndBelowTheMinimumIsHinted() throws Exception {
        ExchangeDetailActivity exchange = openExchange(openCenter(UserRegisterDialogTest.loginAsNewUser()));
        ((EditText) exchange.findViewById(R.id.xysdk_ex_xycoin)).setText("500");
        assertEquals("10", text(exchange, R.id.xysdk_ex_xycoin));
        exchange.findViewById(R.id.xysdk_exchange_btn).performClick();
        // The hint shows with no wait for the server, and the server's points stay 10.
        assertEquals("消费积分最低不得低于100", hint());
        assertEquals(10, onServer("getaccountinfo.php").getInt("points"));
    }

    @Test
    public void withoutAPhoneTheServerAsksToBindOne() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // 100 points, the minimum, for a user with no phone.
        paidElsewhere(100);
        ExchangeDetailActivity exchange = openExchange(openCenter(home));
        askToExchange(exchange, "100").findViewById(R.id.xysdk_delete_ok).performClick();
        idleUntil(() -> hint().equals("未绑定手机，请先绑定手机"));
        // The bind screen starts after the hint; wait for it.
        idleUntil(() -> shadowOf(exchange).peekNextStartedActivity() != null);
        assertStarted(exchange, BindPhoneActivity.class);
        // Nothing was spent: 10 + 100 = 110 points.
        assertEquals(110, onServer("getaccountinfo.php").getInt("points"));
    }

    @Test
    public void moreThanTheDailyLimitIsRefusedWithAHint() throws Exception {
        HomeActivity home = phoneUser("13800000093");
        // Enough points to ask for 10001 at once.
        paidElsewhere(10001);
        ExchangeDetailActivity exchange = openExchange(openCenter(home));
        askToExchange(exchange, "10001").findViewById(R.id.xysdk_delete_ok).performClick();
        idleUntil(() -> hint().equals("兑换积分数量已超每日上限"));
        // No coins were added.
        assertEquals(0, onServer("getaccountinfo.php").getInt("xymoney"));
    }

    @Test
    public void withTheTotalUnknownAfterAnExchangeTypedPointsAreCleared() throws Exception {
        HomeActivity home = phoneUser("13800000094");
        paidElsewhere(200);
        ExchangeDetailActivity exchange = openExchange(openCenter(home));
        askToExchange(exchange, "150").findViewById(R.id.xysdk_delete_ok).performClick();
        idleUntil(() -> hint().equals("兑换成功"));
        // The password is changed on another device, so the total can no longer be fetched.
        onServer("account.php", "action", "changepassword", "newpassword", AppUtils.md5("other123"));
        // With the total unknown, the screen shows "？".
        idleUntil(() -> text(exchange, R.id.xysdk_current_points).equals("？"));
        ((EditText) exchange.findViewById(R.id.xysdk_ex_xycoin)).setText("100");
        // Any amount typed while the total is unknown is cleared.
        assertEquals("", text(exchange, R.id.xysdk_ex_xycoin));
    }

    /** A new user registered by phone and logged in on HomeActivity. */
    static HomeActivity phoneUser(String phone) throws InterruptedException {
        HomeActivity home = Drive.startHome();
        PhoneRegisterDialogTest.registerByPhone(home, phone, UserRegisterDialogTest.PASSWORD);
        idleUntil(() -> home.findViewById(R.id.super_left_btn).getVisibility() == View.VISIBLE);
        return home;
    }

    /** The center's points; returns the exchange screen once it shows them. */
    static ExchangeDetailActivity openExchange(AccountCenterActivity center) throws InterruptedException {
        center.findViewById(R.id.xyCreditTextView).performClick();
        ExchangeDetailActivity exchange = next(center, ExchangeDetailActivity.class);
        // Ready once the field is enabled and the rule is shown, both after the server's answer.
        idleUntil(() -> exchange.findViewById(R.id.xysdk_ex_xycoin).isEnabled()
                && !text(exchange, R.id.xysdk_exchange_rule).isEmpty());
        return exchange;
    }

    /** Types the points and taps exchange; returns the confirm dialog. */
    static Dialog askToExchange(ExchangeDetailActivity exchange, String points) {
        ((EditText) exchange.findViewById(R.id.xysdk_ex_xycoin)).setText(points);
        exchange.findViewById(R.id.xysdk_exchange_btn).performClick();
        return ShadowDialog.getLatestDialog();
    }
}
