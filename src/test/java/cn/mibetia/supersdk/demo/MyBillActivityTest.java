package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.openCenter;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.next;
import static cn.mibetia.supersdk.demo.PurseActivityTest.bindPhoneElsewhere;
import static cn.mibetia.supersdk.demo.PurseActivityTest.convertPointsElsewhere;
import static cn.mibetia.supersdk.demo.PurseActivityTest.openPurse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.MyBillActivity;
import com.lorretra.xysdk.view.PayActivity;
import com.lorretra.xysdk.view.PurseActivity;
import com.lorretra.xysdk.view.TransactionRecordsActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The XY-coin bill (MyBillActivity) from the purse's bill entry, and its button to the payment bill and back. */
@RunWith(RobolectricTestRunner.class)
public class MyBillActivityTest {

    @Test
    public void theCoinsRechargedPaidAndExchangedAreListedAndEachBillOpensTheOther() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        PurseActivity purse = openPurse(openCenter(home));
        purse.findViewById(R.id.xysdk_xybbill).performClick();
        MyBillActivity bill = next(purse, MyBillActivity.class);
        // A new user starts with no coin records, so the list is hidden.
        Drive.idleUntil(() -> bill.findViewById(R.id.xysdk_no_records).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(bill).getVisibility());

        // Meanwhile, in the game, 20 yuan of coins are recharged (paid) and 8 of them pay; 25 points are exchanged.
        PayActivityTest.rechargeThroughTheApp(PayActivityTest.openPay(home, "1"), R.id.xysdk_linear1);
        PayActivity pay = PayActivityTest.openPay(home, "8");
        // Paying waits until the 20.00 balance shows, so the 8 are paid from coins.
        Drive.idleUntil(() -> PayActivityTest.text(pay, R.id.xysdk_xycoin_text).equals("(20.00)"));
        pay.findViewById(R.id.xysdk_pay_next).performClick();
        PayActivityTest.close(PayActivityTest.successPage(pay));
        // The phone is bound before any points are converted.
        bindPhoneElsewhere("13800000171");
        // 25 points become +0.25 coins in the bill below.
        convertPointsElsewhere(25);

        assertEquals("人民币账单", button(bill));
        bill.findViewById(R.id.xysdk_xybbill_btn).performClick();
        // Switching bills finishes the current one, so the two never stack.
        assertTrue(bill.isFinishing());
        TransactionRecordsActivity payments = next(bill, TransactionRecordsActivity.class);
        Drive.idleUntil(() -> list(payments).getAdapter() != null);
        // The payment bill lists only money payments: the 20-yuan recharge. The 8 paid in coins
        // are not listed.
        assertEquals(1, list(payments).getAdapter().getCount());
        assertEquals("逍遥币账单", button(payments));
        payments.findViewById(R.id.xysdk_xybbill_btn).performClick();
        MyBillActivity again = next(payments, MyBillActivity.class);
        Drive.idleUntil(() -> list(again).getAdapter() != null);
        // Three coin entries, newest first: exchange, purchase, recharge.
        assertEquals(3, list(again).getAdapter().getCount());
        assertEquals("积分兑换 +0.25个 " + LocalDate.now(), row(again, 0));
        assertEquals("购买元宝 -8.00个 " + LocalDate.now(), row(again, 1));
        assertEquals("逍遥币充值 +20.00个 " + LocalDate.now(), row(again, 2));
    }

    private static ListView list(Activity bill) {
        return bill.findViewById(R.id.xysdk_transaction_list);
    }

    private static String button(Activity bill) {
        // The button is a LinearLayout; its label is the first child.
        return ((TextView) ((LinearLayout) bill.findViewById(R.id.xysdk_xybbill_btn)).getChildAt(0)).getText().toString();
    }

    /** A row's description, amount and the day of its time (the time read to the second). */
    private static String row(MyBillActivity bill, int position) {
        View row = list(bill).getAdapter().getView(position, null, list(bill));
        String time = ((TextView) row.findViewById(R.id.xysdk_transaction_dete)).getText().toString();
        // The time must have the form yyyy-MM-dd HH:mm:ss. Its first 10 characters, the date, are
        // compared with today.
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        return ((TextView) row.findViewById(R.id.xysdk_product_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.xysdk_transaction_money)).getText() + " " + time.substring(0, 10);
    }
}
