package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.CouponsActivityTest.card;
import static cn.mibetia.supersdk.demo.CouponsActivityTest.grid;
import static cn.mibetia.supersdk.demo.CouponsActivityTest.openCoupons;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.next;
import static cn.mibetia.supersdk.demo.PurseActivityTest.bindPhoneElsewhere;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.openCenter;
import static cn.mibetia.supersdk.demo.PurseActivityTest.payElsewhere;
import static cn.mibetia.supersdk.demo.PurseActivityTest.scrollToEnd;
import static cn.mibetia.supersdk.demo.PurseActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.view.CouponsActivity;
import com.lorretra.xysdk.view.CouponsHistoryActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** The used and expired coupons (CouponsHistoryActivity) from the valid coupons' history button. */
@RunWith(RobolectricTestRunner.class)
public class CouponsHistoryActivityTest {

    @Test
    public void usedAndExpiredCouponsAreListedWithTheirStamps() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // The bind-phone coupon's id, spent by the payment below so that it turns used.
        String coupon = bindPhoneElsewhere("13800000151");
        // An amount of 1200 meets the coupon's 10.00 minimum, so it can be spent.
        payElsewhere("alipay", "120金币", 1200, coupon);
        // -1 days: it ended yesterday, so it lists as expired.
        StandIn.giveCoupons(XYSDK.getUserName(), 1, -1);
        // Valid for 7 more days, so it stays out of the history: the count is 2, not 3.
        StandIn.giveCoupons(XYSDK.getUserName(), 1, 7);
        CouponsHistoryActivity history = openHistory(home);
        // The used coupon is listed before the expired one.
        assertEquals(2, grid(history).getAdapter().getCount());
        assertEquals("绑定手机礼券 ￥2.00 消费满10.00元可使用 有效期至" + LocalDate.now().plusDays(30), card(history, 0));
        assertEquals(R.drawable.xysdk_coupon_used, stamp(history, 0));
        assertEquals("活动折扣券 8.5折 有效期至" + LocalDate.now().minusDays(1), card(history, 1));
        assertEquals(R.drawable.xysdk_coupon_expire, stamp(history, 1));

        // The coupons button goes back to the valid list, closing the history just as the history
        // button closed the list.
        history.findViewById(R.id.xysdk_coupons_layout).performClick();
        assertEquals(CouponsActivity.class.getName(), started(history));
        assertTrue(history.isFinishing());
    }

    @Test
    public void loadingMorePastTheLastPageLoadsNoMore() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // 11 expired coupons: a full page of 10 and one more.
        StandIn.giveCoupons(XYSDK.getUserName(), 11, -1);
        CouponsHistoryActivity history = openHistory(home);
        assertEquals(10, grid(history).getAdapter().getCount());

        View more = history.findViewById(R.id.xysdk_more);
        // The more button shows only once the list is scrolled to its end.
        scrollToEnd(grid(history));
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Drive.idleUntil(() -> grid(history).getAdapter().getCount() == 11);
        scrollToEnd(grid(history));
        // After the second page, 10 + 1 = 11 and no page is left, so the button goes.
        assertEquals(11, grid(history).getCount());
        assertEquals(View.GONE, more.getVisibility());
    }

    /** The valid coupons' history button: the coupon list gives way to the history, once its first page is in. */
    private static CouponsHistoryActivity openHistory(HomeActivity home) throws InterruptedException {
        CouponsActivity coupons = openCoupons(openCenter(home));
        coupons.findViewById(R.id.xysdk_coupons_history).performClick();
        // The history replaces the list rather than stacking on it.
        assertTrue(coupons.isFinishing());
        CouponsHistoryActivity history = next(coupons, CouponsHistoryActivity.class);
        Drive.idleUntil(() -> grid(history).getAdapter() != null);
        return history;
    }

    /** The stamp drawn over a card (used or expired). */
    private static int stamp(CouponsHistoryActivity history, int position) {
        View card = grid(history).getAdapter().getView(position, null, grid(history));
        // Used and expired are told apart by the resource the drawable was made from, as the
        // Robolectric shadow records it.
        return shadowOf(((ImageView) card.findViewById(R.id.xysdk_coupons_type)).getDrawable()).getCreatedFromResId();
    }
}
