package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.next;
import static cn.mibetia.supersdk.demo.PurseActivityTest.bindPhoneElsewhere;
import static cn.mibetia.supersdk.demo.PurseActivityTest.convertPointsElsewhere;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.openCenter;
import static cn.mibetia.supersdk.demo.PurseActivityTest.openPurse;
import static cn.mibetia.supersdk.demo.PurseActivityTest.scrollToEnd;
import static cn.mibetia.supersdk.demo.PurseActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.MyXYBDetailActivity;
import com.lorretra.xysdk.view.PurseActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The XY-coin detail (MyXYBDetailActivity) from the purse's recharge-records entry. */
@RunWith(RobolectricTestRunner.class)
public class MyXYBDetailActivityTest {

    /**
     * Read once when the class loads. Coins from points are shown as valid until 31 December of
     * the current year.
     */
    private static final String YEAR_END = "（有效期至 " + LocalDate.now().getYear() + "-12-31）";

    @Test
    public void theCoinsAreListedByHowLongTheyLast() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        bindPhoneElsewhere("13800000111");
        // Points convert at 100 to 1 coin: 10 + 15 points give 0.10 + 0.15 = 0.25.
        convertPointsElsewhere(10);
        convertPointsElsewhere(15);
        MyXYBDetailActivity detail = openDetail(home);
        assertEquals("0.25", text(detail, R.id.xysdk_detail_xymoney));
        assertEquals(3, list(detail).getAdapter().getCount());
        // The lasting row comes first and shows 0.00 even when no lasting coins exist. It has no
        // end date, hence the trailing space.
        assertEquals("逍遥币（长期有效） 0.00 ", row(detail, 0));
        assertEquals("逍遥币 0.10 " + YEAR_END, row(detail, 1));
        assertEquals("逍遥币 0.15 " + YEAR_END, row(detail, 2));
    }

    @Test
    public void pagingPastTheLastCoinsHidesTheMoreRow() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        bindPhoneElsewhere("13800000112");
        for (int i = 1; i <= 10; i++) {
            convertPointsElsewhere(i);
        }
        convertPointsElsewhere(1);
        MyXYBDetailActivity detail = openDetail(home);
        // 1 + 2 + … + 10 = 55 points, plus 1 more, is 56 points, so 0.56 coins.
        assertEquals("0.56", text(detail, R.id.xysdk_detail_xymoney));
        // The first page holds the lasting row and ten expiring rows, 0.01 to 0.10. The eleventh
        // conversion is left for the next page.
        assertEquals(11, list(detail).getAdapter().getCount());
        assertEquals("逍遥币 0.10 " + YEAR_END, row(detail, 10));

        View more = detail.findViewById(R.id.xysdk_more);
        // The more row is shown only once the list is scrolled to its end.
        scrollToEnd(list(detail));
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The next page replaces the list rather than adding to it. It has two rows: the lasting
        // row, then the extra 0.01.
        Drive.idleUntil(() -> list(detail).getAdapter().getCount() == 2);
        assertEquals("逍遥币 0.01 " + YEAR_END, row(detail, 1));

        scrollToEnd(list(detail));
        more.performClick();
        // Asking past the last page hides the more row.
        Drive.idleUntil(() -> more.getVisibility() == View.GONE);
        scrollToEnd(list(detail));
        assertEquals(View.GONE, more.getVisibility());
        // An empty further page keeps the last page listed instead of showing no records.
        assertEquals(View.VISIBLE, list(detail).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.xysdk_no_records).getVisibility());
    }

    @Test
    public void aFirstPageWithoutExpiringCoinsShowsTheLastingOnesOrNoRecords() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        MyXYBDetailActivity none = openDetail(home);
        assertEquals("0.00", text(none, R.id.xysdk_detail_xymoney));
        assertEquals(View.VISIBLE, none.findViewById(R.id.xysdk_no_records).getVisibility());

        // Coins paid in this way count as lasting, so the lasting row alone is listed.
        AccountCenterActivityTest.paidElsewhere(20, "custom", "recharge_rebate");
        MyXYBDetailActivity recharged = openDetail(home);
        assertEquals("20.00", text(recharged, R.id.xysdk_detail_xymoney));
        assertEquals(1, list(recharged).getAdapter().getCount());
        assertEquals("逍遥币（长期有效） 20.00 ", row(recharged, 0));
        assertEquals(View.GONE, recharged.findViewById(R.id.xysdk_no_records).getVisibility());
    }

    private static MyXYBDetailActivity openDetail(HomeActivity home) throws InterruptedException {
        PurseActivity purse = openPurse(openCenter(home));
        purse.findViewById(R.id.xysdk_recharge_record).performClick();
        MyXYBDetailActivity detail = next(purse, MyXYBDetailActivity.class);
        // The list layout and the sum layout both turn visible once the detail data is in.
        Drive.idleUntil(() -> detail.findViewById(R.id.xysdk_detail_list_layout).getVisibility() == View.VISIBLE);
        assertTrue(detail.findViewById(R.id.xysdk_detail_sum_layout).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static ListView list(MyXYBDetailActivity detail) {
        return detail.findViewById(R.id.xysdk_xybdetail_list);
    }

    /** A row's kind, amount and, when shown, its end date. */
    private static String row(MyXYBDetailActivity detail, int position) {
        View row = list(detail).getAdapter().getView(position, null, list(detail));
        TextView validity = row.findViewById(R.id.xysdk_period_of_validity);
        return ((TextView) row.findViewById(R.id.xysdk_xybdetail_text)).getText() + " "
                + ((TextView) row.findViewById(R.id.xysdk_xybdetail_amount)).getText() + " "
                + (validity.getVisibility() == View.VISIBLE ? validity.getText() : "");
    }
}
