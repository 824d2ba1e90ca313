package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.CouponsFromAppActivity;
import com.lorretra.xysdk.view.PayActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** A coupon chosen for a payment from the pay screen, by a new user whose phone registration earned one. */
@RunWith(RobolectricTestRunner.class)
public class CouponsFromAppActivityTest {

    @Test
    public void theChosenCouponLowersTheAmountShownAndCharged() throws Exception {
        // A fresh start, not loginAsNewUser: the coupon comes from registering by phone.
        HomeActivity home = Drive.startHome();
        PhoneRegisterDialogTest.registerByPhone(home, "13900000008", UserRegisterDialogTest.PASSWORD);
        // The left button shows once the login is done.
        UserRegisterDialogTest.idleUntil(() -> home.findViewById(R.id.super_left_btn).getVisibility() == View.VISIBLE);
        // Paying 10 meets the coupon's 10.00 minimum exactly, so it is usable.
        PayActivity pay = PayActivityTest.openPay(home, "10");
        // The usable count comes with a server answer after the pay screen opens.
        Drive.idleUntil(() -> PayActivityTest.text(pay, R.id.xysdk_pay_coupons_text).equals("1张可用"));
        assertEquals("1张可用", PayActivityTest.text(pay, R.id.xysdk_pay_coupons_text));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.xysdk_pay_coupons_layout).getVisibility());

        pay.findViewById(R.id.xysdk_pay_coupons_layout).performClick();
        CouponsFromAppActivity coupons = PhoneRegisterDialogTest.next(pay, CouponsFromAppActivity.class);
        GridView usable = coupons.findViewById(R.id.xysdk_coupons_list_valid);
        Drive.idleUntil(() -> usable.getAdapter().getCount() > 0);
        assertEquals(1, usable.getAdapter().getCount());
        View coupon = usable.getAdapter().getView(0, null, usable);
        assertEquals("绑定手机礼券", ((TextView) coupon.findViewById(R.id.xysdk_coupons_title)).getText().toString());
        assertEquals("￥2.00", ((TextView) coupon.findViewById(R.id.xysdk_reduceamount)).getText().toString());
        assertEquals("消费满10.00元可使用", ((TextView) coupon.findViewById(R.id.xysdk_overamount)).getText().toString());

        // Picking a coupon closes the list and hands it back to the pay screen.
        usable.performItemClick(coupon, 0, 0);
        assertTrue(coupons.isFinishing());
        Drive.idleUntil(() -> pay.findViewById(R.id.xysdk_selected_layout).getVisibility() == View.VISIBLE);
        assertEquals("绑定手机礼券", PayActivityTest.text(pay, R.id.xysdk_chosen_coupons));
        assertEquals("-￥2.0", PayActivityTest.text(pay, R.id.xysdk_discount_amount));
        // 10.0 − 2.0 = 8.0.
        assertEquals("￥8.0", PayActivityTest.text(pay, R.id.xysdk_actual_price));

        PayActivityTest.choose(pay, "支付宝");
        pay.findViewById(R.id.xysdk_pay_next).performClick();
        PayActivityTest.answerCharge(pay);
        Map<String, String> order = StandIn.orderFields(StandIn.lastOrderId());
        // The coupon phone registration gave is the stand-in's first since its reset: id 1.
        assertEquals("1", order.get("discountid"));
        // The order holds hundredths: 10 → 1000 asked, 10 − 2 = 8 → 800 charged.
        assertEquals("1000", order.get("amount"));
        assertEquals("800", order.get("charged"));
    }
}
