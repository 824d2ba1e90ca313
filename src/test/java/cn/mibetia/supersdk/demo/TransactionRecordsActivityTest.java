package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.next;
import static cn.mibetia.supersdk.demo.PurseActivityTest.bindPhoneElsewhere;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.openCenter;
import static cn.mibetia.supersdk.demo.PurseActivityTest.openPurse;
import static cn.mibetia.supersdk.demo.PurseActivityTest.payElsewhere;
import static cn.mibetia.supersdk.demo.PurseActivityTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.MyBillActivity;
import com.lorretra.xysdk.view.PurseActivity;
import com.lorretra.xysdk.view.TransactionRecordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bill (TransactionRecordsActivity) from the purse's bill entry, through the XY-coin bill's button. */
@RunWith(RobolectricTestRunner.class)
public class TransactionRecordsActivityTest {

    @Test
    public void thePaidPaymentsAreListedAndARecordOpensTheCouponUsedOnIt() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        String coupon = bindPhoneElsewhere("13800000121");
        // Amounts are in hundredths of a yuan: 600 shows as ￥6.00, and 1200 with the ￥2.00 coupon
        // shows as ￥10.00.
        String first = payElsewhere("alipay", "60金币", 600, "");
        String order = payElsewhere("wx_pub_qr", "120金币", 1200, coupon);
        TransactionRecordsActivity bill = openBill(home);
        assertEquals(2, list(bill).getAdapter().getCount());
        // The newest payment is listed first.
        assertEquals("120金币 ￥10.00 SuperSDK Demo 微信支付 " + order, row(bill, 0));
        assertEquals("60金币 ￥6.00 SuperSDK Demo 支付宝 " + first, row(bill, 1));
        // A record with no coupon hides its detail toggle.
        assertEquals(View.INVISIBLE, child(bill, 1, R.id.xysdk_mybill_detail_image).getVisibility());

        View toggle = child(bill, 0, R.id.xysdk_mybill_detail_image);
        assertEquals(View.GONE, child(bill, 0, R.id.xysdk_rmb_details).getVisibility());
        toggle.performClick();
        assertEquals(View.VISIBLE, child(bill, 0, R.id.xysdk_rmb_details).getVisibility());
        assertEquals("绑定手机礼券", ((TextView) child(bill, 0, R.id.xysdk_coupon_type)).getText().toString());
        assertEquals("优惠2.00", ((TextView) child(bill, 0, R.id.xysdk_coupon_content)).getText().toString());
        // The row is looked up again, since the selection in child() can rebind the list's views.
        child(bill, 0, R.id.xysdk_mybill_detail_image).performClick();
        assertEquals(View.GONE, child(bill, 0, R.id.xysdk_rmb_details).getVisibility());
    }

    @Test
    public void scrollingPastTheLastPageLoadsNoMore() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        String first = payElsewhere("alipay", "10金币", 100, "");
        // Eleven payments in all, one more than the first page's ten, so one record is left for
        // "more".
        for (int i = 2; i <= 11; i++) {
            payElsewhere("alipay", i + "0金币", i * 100, "");
        }
        TransactionRecordsActivity bill = openBill(home);
        assertEquals(10, list(bill).getAdapter().getCount());

        View more = bill.findViewById(R.id.xysdk_more);
        scrollToEnd(list(bill));
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Drive.idleUntil(() -> list(bill).getAdapter().getCount() == 11);
        scrollToEnd(list(bill));
        assertEquals(11, list(bill).getCount());
        // The oldest payment comes last: 100 shows as ￥1.00.
        assertEquals("10金币 ￥1.00 SuperSDK Demo 支付宝 " + first, row(bill, 10));
        // After the last page the "more" entry hides, so scrolling further loads nothing.
        assertEquals(View.GONE, more.getVisibility());
    }

    private static TransactionRecordsActivity openBill(HomeActivity home) throws InterruptedException {
        PurseActivity purse = openPurse(openCenter(home));
        purse.findViewById(R.id.xysdk_xybbill).performClick();
        MyBillActivity xyBill = next(purse, MyBillActivity.class);
        xyBill.findViewById(R.id.xysdk_xybbill_btn).performClick();
        TransactionRecordsActivity bill = next(xyBill, TransactionRecordsActivity.class);
        // The adapter is set only once the first page has been answered.
        Drive.idleUntil(() -> list(bill).getAdapter() != null);
        return bill;
    }

    private static ListView list(TransactionRecordsActivity bill) {
        return bill.findViewById(R.id.xysdk_transaction_list);
    }

    /** A view of the row as the list shows it (laid out on screen). */
    private static View child(TransactionRecordsActivity bill, int position, int id) {
        ListView list = list(bill);
        // Selecting then idling lays the row out on screen, and child indexes count from the first
        // visible row.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
    }

    /** A record's product, amount, game, pay way and order number. */
    private static String row(TransactionRecordsActivity bill, int position) {
        // getView with a null view builds a fresh row off screen; clicks and visibility go through
        // child() instead.
        View row = list(bill).getAdapter().getView(position, null, list(bill));
        StringBuilder text = new StringBuilder();
        for (int id : new int[] { R.id.xysdk_product_name, R.id.xysdk_transaction_money, R.id.xysdk_game_name,
                R.id.xysdk_pay_way, R.id.xysdk_order_id }) {
            text.append(text.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
        }
        return text.toString();
    }
}
