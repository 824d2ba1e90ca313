package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.next;
import static cn.mibetia.supersdk.demo.PurseActivityTest.bindPhoneElsewhere;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.openCenter;
import static cn.mibetia.supersdk.demo.PurseActivityTest.scrollToEnd;
import static cn.mibetia.supersdk.demo.PurseActivityTest.tapMenu;
import static cn.mibetia.supersdk.demo.PurseActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.view.AccountCenterActivity;
import com.lorretra.xysdk.view.CouponsActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** The valid coupons (CouponsActivity) from the account center's "我的优惠" row. */
@RunWith(RobolectricTestRunner.class)
public class CouponsActivityTest {

    @Test
    public void theCouponsTheServerHoldsAreCountedInTheCenterAndListed() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // Binding a phone earns a coupon, so with the one given below the server holds 2.
        bindPhoneElsewhere("13800000131");
        // One coupon ending 7 days from now, as the second card's date shows.
        StandIn.giveCoupons(XYSDK.getUserName(), 1, 7);
        AccountCenterActivity center = openCenter(home);
        // The count fills in only when the server answers; the wait gives up after 20 seconds
        // without failing, so the assert below is what fails the test.
        Drive.idleUntil(() -> text(center, R.id.xyCouponsTextView).equals("折扣券：2张"));
        assertEquals("折扣券：2张", text(center, R.id.xyCouponsTextView));

        CouponsActivity coupons = openCoupons(center);
        assertEquals(2, grid(coupons).getAdapter().getCount());
        // The bind-phone coupon ends 30 days out; LocalDate prints as yyyy-MM-dd.
        assertEquals("绑定手机礼券 ￥2.00 消费满10.00元可用 有效期至" + LocalDate.now().plusDays(30), card(coupons, 0));
        assertEquals("活动折扣券 8.5折 有效期至" + LocalDate.now().plusDays(7), card(coupons, 1));
    }

    @Test
    public void scrollingPastTheLastPageLoadsNoMore() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // 11 coupons: a full page of 10 and one more for the second page.
        StandIn.giveCoupons(XYSDK.getUserName(), 11, 7);
        CouponsActivity coupons = openCoupons(openCenter(home));
        assertEquals(10, grid(coupons).getAdapter().getCount());

        View more = coupons.findViewById(R.id.xysdk_more);
        // The more button shows only once the list is scrolled to its end.
        scrollToEnd(grid(coupons));
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Drive.idleUntil(() -> grid(coupons).getAdapter().getCount() == 11);
        scrollToEnd(grid(coupons));
        // After the second page, 10 + 1 = 11 and no page is left, so the button goes.
        assertEquals(11, grid(coupons).getCount());
        assertEquals(View.GONE, more.getVisibility());
    }

    /** The center's "我的优惠" row: the valid coupons, once the server's first page is in. */
    static CouponsActivity openCoupons(AccountCenterActivity center) throws InterruptedException {
        tapMenu(center, "我的优惠");
        CouponsActivity coupons = next(center, CouponsActivity.class);
        // The adapter is null until the first page arrives.
        Drive.idleUntil(() -> grid(coupons).getAdapter() != null);
        return coupons;
    }

    static GridView grid(android.app.Activity screen) {
        return screen.findViewById(R.id.xysdk_coupons_list);
    }

    /** A card's name, its amount off and minimum or its discount rate, and its end date, as shown. */
    static String card(android.app.Activity screen, int position) {
        // The card is built afresh from the adapter, not read from a laid-out child, so it works
        // before layout.
        View card = grid(screen).getAdapter().getView(position, null, grid(screen));
        StringBuilder text = new StringBuilder(textOf(card, R.id.xysdk_coupons_title));
        // Amount-off coupons show the amount and minimum; the others show a rate such as "8.5折".
        if (card.findViewById(R.id.xysdk_coupons_layout_item).getVisibility() == View.VISIBLE) {
            text.append(' ').append(textOf(card, R.id.xysdk_reduceamount)).append(' ').append(textOf(card, R.id.xysdk_overamount));
        } else {
            text.append(' ').append(textOf(card, R.id.xysdk_rate_first)).append(textOf(card, R.id.xysdk_xysdk_rate_text));
        }
        return text.append(' ').append(textOf(card, R.id.xysdk_validity_dete)).toString();
    }

    private static String textOf(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
