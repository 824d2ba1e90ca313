package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.bean.PayWay;
import com.lorretra.xysdk.view.PayActivity;
import com.lorretra.xysdk.view.PaySuccessActivity;
import com.lorretra.xysdk.view.RechargeActivity;
import com.pingplusplus.android.PaymentActivity;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/**
 * Paying from HomeActivity's pay button as a new user: the pay screen, the app charge through
 * Ping++, the XY-coin balance, the demo's price check, a refused order and the role data sent
 * with the order; and the helpers the other pay-job tests share.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    static final String PAID = "支付成功！";
    static final String CANCELLED = "支付取消！";

    @After
    public void unpaidAgain() {
        // The Ping++ paid answer is a static switch. Resetting it keeps one test's paid charges
        // out of the next.
        PaymentActivity.answerPaid(false);
    }

    @Test
    public void anAppChargeLeftUnpaidIsHintedAndLeavingTellsTheGameItWasCancelled() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        PayActivity pay = openPay(home, "1");
        assertEquals("元宝", text(pay, R.id.xysdk_product_subject));
        assertEquals("￥ 1.0", text(pay, R.id.xysdk_product_price));
        assertEquals("支付宝,微信支付,银联手机支付", wayNames(pay));

        choose(pay, "支付宝");
        pay.findViewById(R.id.xysdk_pay_next).performClick();
        answerCharge(pay);
        Drive.idleUntil(() -> hint().equals("支付失败，请重新尝试"));
        assertEquals("支付失败，请重新尝试", hint());
        Map<String, String> order = StandIn.orderFields(StandIn.lastOrderId());
        assertEquals("alipay", order.get("paytype"));
        // The order amount is in fen: a price of 1 is 100.
        assertEquals("100", order.get("amount"));

        back(pay);
        // Leaving an unpaid pay screen reports a cancel to the game.
        assertEquals(CANCELLED, ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aShortBalanceIsShownWithTheRechargeButton() throws Exception {
        PayActivity pay = openPay(UserRegisterDialogTest.loginAsNewUser(), "1");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.xysdk_coin_notifi_layout).getVisibility());
        // A 0.00 balance is short of 1, so the recharge button and the pay ways show, and no coin
        // payment is offered.
        assertEquals("0.00 个", text(pay, R.id.xysdk_current_coin));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.xysdk_recharge_btn).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.xysdk_xycoin_layout).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.xysdk_pay_way_list).getVisibility());
        assertEquals("￥1.0", text(pay, R.id.xysdk_actual_price));
    }

    @Test
    public void theBalancePaysWhenItCoversThePrice() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // The coins come from a 20-yuan recharge that the server marks paid.
        rechargeThroughTheApp(openPay(home, "1"), R.id.xysdk_linear1);

        PayActivity pay = openPay(home, "5");
        // The balance is 20.00, which covers 5, so coins pay the whole price and the pay ways are
        // hidden.
        Drive.idleUntil(() -> text(pay, R.id.xysdk_xycoin_text).equals("(20.00)"));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.xysdk_xycoin_layout).getVisibility());
        assertEquals("(20.00)", text(pay, R.id.xysdk_xycoin_text));
        assertEquals("- 5.0", text(pay, R.id.xysdk_deduct_xycoin));
        assertEquals(View.GONE, pay.findViewById(R.id.xysdk_pay_way_list).getVisibility());
        pay.findViewById(R.id.xysdk_pay_next).performClick();
        ActivityController<PaySuccessActivity> success = successPage(pay);
        assertEquals("支付成功", text(success.get(), R.id.xysdk_pay_success));
        assertEquals("￥5.0", text(success.get(), R.id.xysdk_product_money));
        Map<String, String> order = StandIn.orderFields(StandIn.lastOrderId());
        assertEquals("xypay", order.get("paytype"));
        // 5 yuan is 500 fen.
        assertEquals("500", order.get("amount"));
        assertTrue(pay.isFinishing());

        close(success);
        assertEquals(PAID, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyOrNegativePriceIsRefusedByTheDemo() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        for (String price : new String[] { "", "-3" }) {
            // The toast record is cleared each round, so each assertion reads that price's own
            // toast.
            ShadowToast.reset();
            ((EditText) home.findViewById(R.id.super_ring_3)).setText(price);
            home.findViewById(R.id.super_right_btn).performClick();
            assertEquals("支付金额有误！", ShadowToast.getTextOfLatestToast());
            // A refused price never opens the pay screen.
            assertFalse(lastStartedIs(home, PayActivity.class));
        }
    }

    @Test
    public void aZeroPriceOrderIsRefusedByTheServer() throws Exception {
        // Zero passes the demo's check; a balance of 0 covers it, so the SDK pays it from the
        // balance, and the server refuses the amount.
        PayActivity pay = openPay(UserRegisterDialogTest.loginAsNewUser(), "0");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.xysdk_xycoin_layout).getVisibility());
        String before = StandIn.lastOrderId();
        pay.findViewById(R.id.xysdk_pay_next).performClick();
        Drive.idleUntil(() -> hint().equals("支付失败，请重新尝试"));
        assertEquals("支付失败，请重新尝试", hint());
        // No new order id is recorded, so the server never created the order.
        assertEquals(before, StandIn.lastOrderId());
        back(pay);
        assertEquals(CANCELLED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theReportedRoleGoesWithTheOrder() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // Tapping the game background reports the role, which is then sent with later orders.
        home.findViewById(R.id.ew_game_main_bg).performClick();
        PayActivity pay = openPay(home, "2");
        choose(pay, "银联手机支付");
        pay.findViewById(R.id.xysdk_pay_next).performClick();
        answerCharge(pay);
        Map<String, String> order = StandIn.orderFields(StandIn.lastOrderId());
        assertEquals("upacp", order.get("paytype"));
        assertEquals("12000", order.get("roleid"));
        assertEquals("superSdkDemo测试", order.get("rolename"));
        assertEquals("0", order.get("rolelevel"));
        assertEquals("益玩测试服", order.get("servername"));
        assertEquals("1", order.get("viplevel"));
        assertEquals("1", order.get("serverid"));
        assertEquals("20130412191122-002-002", order.get("extorderno"));
        assertEquals("20元宝", order.get("body"));
    }

    /* ---------------- shared by the pay-job tests ---------------- */

    /**
     * A new user logged in on an emulator: the app's path (appauth) names a file that exists on
     * this device, so the SDK offers the emulator's pay ways (the QR ones).
     */
    static HomeActivity loginAsNewUserOnEmulator() throws Exception {
        File marker = new File(RuntimeEnvironment.getApplication().getFilesDir(), "emulator.prop");
        // mkdirs and createNewFile leave an existing file as it is, so this can run more than
        // once.
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        // The path is passed to HomeActivity before the SDK starts, because the emulator check
        // happens then.
        HomeActivity home = Drive.startHome("path", marker.getAbsolutePath());
        UserRegisterDialogTest.registerAndLogIn(home, UserRegisterDialogTest.newUserName());
        UserRegisterDialogTest.idleUntil(() -> home.findViewById(R.id.super_left_btn).getVisibility() == View.VISIBLE);
        return home;
    }

    /** Types the price into HomeActivity, taps pay and opens the pay screen once its data is in. */
    static PayActivity openPay(HomeActivity home, String price) throws InterruptedException {
        ((EditText) home.findViewById(R.id.super_ring_3)).setText(price);
        // The price is typed into HomeActivity before tapping pay, since the demo reads it when
        // pay is tapped.
        home.findViewById(R.id.super_right_btn).performClick();
        PayActivity pay = PhoneRegisterDialogTest.next(home, PayActivity.class);
        // The balance is known once the account info is in: shown either as the XY-coin payment
        // or, when short, beside the recharge button.
        Drive.idleUntil(() -> pay.findViewById(R.id.xysdk_xycoin_layout).getVisibility() == View.VISIBLE
                && text(pay, R.id.xysdk_xycoin_text).length() > 0 && !text(pay, R.id.xysdk_xycoin_text).equals("(-0.01)")
                || !text(pay, R.id.xysdk_current_coin).isEmpty() && !text(pay, R.id.xysdk_current_coin).startsWith("？"));
        PhoneRegisterDialogTest.pass(100);
        return pay;
    }

    /** Names of the pay ways the screen shows, in order. */
    static String wayNames(Activity screen) {
        GridView grid = screen.findViewById(R.id.xysdk_pay_way_list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.append(i == 0 ? "" : ",").append(((PayWay) grid.getAdapter().getItem(i)).getName());
        }
        return names.toString();
    }

    /** Taps the pay way cell with this name. */
    static void choose(Activity screen, String name) {
        GridView grid = screen.findViewById(R.id.xysdk_pay_way_list);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((PayWay) grid.getAdapter().getItem(i)).getName().equals(name)) {
                // A freshly built cell view is clicked; its click selects that pay way. An unknown
                // name fails the test.
                grid.getAdapter().getView(i, null, grid).performClick();
                return;
            }
        }
        throw new AssertionError("no pay way " + name);
    }

    /**
     * Waits until the last screen started is of this type (Robolectric keeps the screens every
     * screen started in one stack, the last on top).
     */
    static void awaitStarted(Activity from, Class<? extends Activity> type) throws InterruptedException {
        Drive.idleUntil(() -> lastStartedIs(from, type));
        assertTrue(type.getSimpleName() + " was not started", lastStartedIs(from, type));
    }

    static boolean lastStartedIs(Activity from, Class<? extends Activity> type) {
        Intent last = shadowOf(from).peekNextStartedActivity();
        // peek does not consume the record. A start with no intent component counts as no match.
        return last != null && last.getComponent() != null && type.getName().equals(last.getComponent().getClassName());
    }

    /** Waits for the Ping++ screen a charge started, and takes its start from the records. */
    static ShadowActivity.IntentForResult chargeStarted(Activity from) throws InterruptedException {
        awaitStarted(from, PaymentActivity.class);
        // A for-result start is recorded in both lists. Popping the plain record keeps later
        // getNextStartedActivity calls from returning this charge.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Runs the Ping++ screen of this request and hands its answer back to the screen that asked, as the system does. */
    static void answerCharge(Activity from, ShadowActivity.IntentForResult request) {
        assertEquals(PaymentActivity.class.getName(), request.intent.getComponent().getClassName());
        PaymentActivity charge = Robolectric.buildActivity(PaymentActivity.class, request.intent).setup().get();
        // The Ping++ screen sets its result and finishes during setup.
        assertTrue(charge.isFinishing());
        // The result goes back to the asking screen's onActivityResult, as the system would
        // deliver it.
        shadowOf(from).receiveResult(request.intent, shadowOf(charge).getResultCode(), shadowOf(charge).getResultIntent());
    }

    static void answerCharge(Activity from) throws InterruptedException {
        answerCharge(from, chargeStarted(from));
    }

    /**
     * From the pay screen's recharge button, recharges the amount of this cell through an app
     * charge that the server marks paid and Ping++ answers paid, then leaves the pay screen.
     */
    static void rechargeThroughTheApp(PayActivity pay, int amountCell) throws InterruptedException {
        pay.findViewById(R.id.xysdk_recharge_btn).performClick();
        RechargeActivity recharge = PhoneRegisterDialogTest.next(pay, RechargeActivity.class);
        recharge.findViewById(amountCell).performClick();
        choose(recharge, "支付宝");
        recharge.findViewById(R.id.xysdk_pay_next).performClick();
        ShadowActivity.IntentForResult charge = chargeStarted(recharge);
        // The server must already mark the order paid when Ping++ answers paid.
        StandIn.markPaid(StandIn.lastOrderId());
        PaymentActivity.answerPaid(true);
        answerCharge(recharge, charge);
        // The paid answer is turned off right away, so later charges in the same test go unpaid
        // again.
        PaymentActivity.answerPaid(false);
        close(successPage(recharge));
        back(pay);
    }

    /** Waits until from has started the pay success page, and opens it. */
    static ActivityController<PaySuccessActivity> successPage(Activity from) throws InterruptedException {
        awaitStarted(from, PaySuccessActivity.class);
        return Robolectric.buildActivity(PaySuccessActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** Taps the success page's button back to the game; the system then destroys the page. */
    static void close(ActivityController<PaySuccessActivity> page) {
        page.get().findViewById(R.id.xysdk_paysuccess_close).performClick();
        assertTrue(page.get().isFinishing());
        // The controller destroys the page as the system would after finish().
        page.pause().stop().destroy();
    }

    static void back(Activity screen) {
        // Only the key-down event is sent; it is enough to trigger back.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static String hint() {
        return PhoneRegisterDialogTest.hint();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
