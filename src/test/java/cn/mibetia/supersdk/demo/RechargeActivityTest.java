package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.PayActivity;
import com.lorretra.xysdk.view.PaySuccessActivity;
import com.lorretra.xysdk.view.RechargeActivity;
import com.pingplusplus.android.PaymentActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.StandIn;

/** XY-coin recharge from the pay screen's recharge button, when the balance is short. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    /**
     * Reset after each test so a paid answer from Ping++ does not carry into the next test's
     * charges.
     */
    @After
    public void unpaidAgain() {
        PaymentActivity.answerPaid(false);
    }

    @Test
    public void aPaidRechargeEndsOnItsSuccessPage() throws Exception {
        PayActivity pay = PayActivityTest.openPay(UserRegisterDialogTest.loginAsNewUser(), "50");
        pay.findViewById(R.id.xysdk_recharge_btn).performClick();
        RechargeActivity recharge = PhoneRegisterDialogTest.next(pay, RechargeActivity.class);
        // The first tier is selected on opening: 20 yuan gives 2000 XY coins.
        assertEquals("20元", PayActivityTest.text(recharge, R.id.xysdk_sum_text_1));
        assertEquals("得2000逍遥币", PayActivityTest.text(recharge, R.id.xysdk_text_6));
        assertTrue(recharge.findViewById(R.id.xysdk_linear1).isSelected());
        assertEquals("20.00个", PayActivityTest.text(recharge, R.id.xysdk_recharge_coin));
        assertEquals("支付宝,微信支付,银联手机支付", PayActivityTest.wayNames(recharge));

        recharge.findViewById(R.id.xysdk_linear2).performClick();
        assertTrue(recharge.findViewById(R.id.xysdk_linear2).isSelected());
        assertEquals("100.00个", PayActivityTest.text(recharge, R.id.xysdk_recharge_coin));
        PayActivityTest.choose(recharge, "银联手机支付");
        recharge.findViewById(R.id.xysdk_pay_next).performClick();
        ShadowActivity.IntentForResult charge = PayActivityTest.chargeStarted(recharge);
        String order = StandIn.lastOrderId();
        Map<String, String> posted = StandIn.orderFields(order);
        assertEquals("upacp", posted.get("paytype"));
        assertEquals("逍遥币充值", posted.get("subject"));
        // amount is in cents: the 100 yuan tier posts 10000.
        assertEquals("10000", posted.get("amount"));
        assertEquals("recharge_rebate", posted.get("custom"));

        // The bank charges the user: Ping++ answers paid and the server marks the order paid.
        StandIn.markPaid(order);
        // The server marks the order paid before Ping++ answers, so the success page finds the
        // order paid.
        PaymentActivity.answerPaid(true);
        PayActivityTest.answerCharge(recharge, charge);
        ActivityController<PaySuccessActivity> success = PayActivityTest.successPage(recharge);
        assertTrue(recharge.isFinishing());
        assertEquals("充值成功", PayActivityTest.text(success.get(), R.id.xysdk_pay_success));
        assertEquals("100.00个逍遥币", PayActivityTest.text(success.get(), R.id.xysdk_recharge_product_name));
        assertEquals(View.VISIBLE, success.get().findViewById(R.id.xysdk_recharge_product_layout).getVisibility());
        PayActivityTest.close(success);
        assertTrue(success.get().isDestroyed());
    }

    @Test
    public void fewerRebateTiersThanAmountsGoEachToTheAmountsTheyReach() throws Exception {
        // Tiers are threshold:percent and each amount takes the highest one it reaches: 20 reaches
        // none, 100 reaches 3% (103.0), 300 reaches 5% (315.0).
        HomeActivity home = Drive.startHome("loginft", "0", "rebates", "5000:3,30000:5");
        UserRegisterDialogTest.registerAndLogIn(home, UserRegisterDialogTest.newUserName());
        Drive.idleUntil(() -> home.findViewById(R.id.super_left_btn).getVisibility() == View.VISIBLE);
        PayActivity pay = PayActivityTest.openPay(home, "50");
        pay.findViewById(R.id.xysdk_recharge_btn).performClick();
        RechargeActivity recharge = PhoneRegisterDialogTest.next(pay, RechargeActivity.class);
        // Rebates arrive asynchronously; the last tier's label showing 5% marks them applied.
        Drive.idleUntil(() -> PayActivityTest.text(recharge, R.id.rebateTextView6).equals("返利5%"));
        assertEquals(View.GONE, recharge.findViewById(R.id.rebateTextView1).getVisibility());
        assertEquals("得20逍遥币", PayActivityTest.text(recharge, R.id.xysdk_text_1));
        assertEquals("返利3%", PayActivityTest.text(recharge, R.id.rebateTextView2));
        assertEquals("得103.0逍遥币", PayActivityTest.text(recharge, R.id.xysdk_text_2));
        assertEquals("得315.0逍遥币", PayActivityTest.text(recharge, R.id.xysdk_text_3));
    }

    @Test
    public void aTypedAmountIsChargedToTheCent() throws Exception {
        PayActivity pay = PayActivityTest.openPay(UserRegisterDialogTest.loginAsNewUser(), "50");
        pay.findViewById(R.id.xysdk_recharge_btn).performClick();
        RechargeActivity recharge = PhoneRegisterDialogTest.next(pay, RechargeActivity.class);
        PayActivityTest.choose(recharge, "银联手机支付");
        recharge.findViewById(R.id.xysdk_other_sum).performClick();
        UserRegisterDialogTest.type(recharge, R.id.xysdk_other_sum, "66.6");
        // The typed 66.6 shows to two decimals as 66.60.
        assertEquals("66.60个", PayActivityTest.text(recharge, R.id.xysdk_recharge_coin));
        recharge.findViewById(R.id.xysdk_pay_next).performClick();
        PayActivityTest.chargeStarted(recharge);
        // 66.6 × 100 in double is 6659.999…, so a truncating cast would post 6659; the order must
        // carry 6660.
        assertEquals("6660", StandIn.orderFields(StandIn.lastOrderId()).get("amount"));
    }
}
