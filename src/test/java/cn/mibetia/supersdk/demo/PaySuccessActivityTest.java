package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.PayActivity;
import com.lorretra.xysdk.view.PaySuccessActivity;
import com.pingplusplus.android.PaymentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The success page after an app charge that Ping++ answers paid, and the game hearing it. */
@RunWith(RobolectricTestRunner.class)
public class PaySuccessActivityTest {

    /**
     * Reset after each test so a paid answer from Ping++ does not carry into the next test's
     * charges.
     */
    @After
    public void unpaidAgain() {
        PaymentActivity.answerPaid(false);
    }

    @Test
    public void aPaidAppChargeShowsWhatWasBoughtAndTheGameHearsItWasPaid() throws Exception {
        PayActivity pay = PayActivityTest.openPay(UserRegisterDialogTest.loginAsNewUser(), "2");
        PayActivityTest.choose(pay, "支付宝");
        pay.findViewById(R.id.xysdk_pay_next).performClick();
        ShadowActivity.IntentForResult charge = PayActivityTest.chargeStarted(pay);
        // The server marks the order paid before Ping++ answers, so the success page finds the
        // order paid when it asks.
        StandIn.markPaid(StandIn.lastOrderId());
        PaymentActivity.answerPaid(true);
        PayActivityTest.answerCharge(pay, charge);
        ActivityController<PaySuccessActivity> success = PayActivityTest.successPage(pay);
        assertTrue(pay.isFinishing());
        PaySuccessActivity page = success.get();
        // The reward toast arrives asynchronously; wait for it before reading the page.
        UserRegisterDialogTest.idleUntil(() -> UserRegisterDialogTest.rewardToasts().contains("支付成功"));
        assertEquals("支付成功", PayActivityTest.text(page, R.id.xysdk_pay_success));
        assertEquals("superSdkDemo测试", PayActivityTest.text(page, R.id.xysdk_user_name));
        assertEquals("元宝", PayActivityTest.text(page, R.id.xysdk_product_name));
        // The amount "2" opened on the pay screen is shown here with one decimal.
        assertEquals("￥2.0", PayActivityTest.text(page, R.id.xysdk_product_money));
        assertEquals(View.GONE, page.findViewById(R.id.xysdk_recharge_layout).getVisibility());
        // The server's reward for the paid order: a point and an experience point per yuan.
        assertTrue(UserRegisterDialogTest.rewardToasts().endsWith("|支付成功：获得 2积分 2经验 |"));

        // The game's paid toast is checked only after the success page is closed.
        PayActivityTest.close(success);
        assertEquals(PayActivityTest.PAID, ShadowToast.getTextOfLatestToast());
    }
}
