package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.CouponsActivityTest.grid;
import static cn.mibetia.supersdk.demo.CouponsActivityTest.openCoupons;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.next;
import static cn.mibetia.supersdk.demo.PurseActivityTest.bindPhoneElsewhere;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.openCenter;
import static cn.mibetia.supersdk.demo.PurseActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.CouponsActivity;
import com.lorretra.xysdk.view.CouponsDetailDialog;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A coupon's detail (CouponsDetailDialog) from a card of the valid coupons. */
@RunWith(RobolectricTestRunner.class)
public class CouponsDetailDialogTest {

    @Test
    public void aCardOpensTheCouponsDetailAndTheGamesItWorksFor() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // Binding the phone earns the only coupon this user has, so card 0 is it.
        bindPhoneElsewhere("13800000141");
        CouponsActivity coupons = openCoupons(openCenter(home));
        GridView grid = grid(coupons);
        // Taps the first card as the user would, at position 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        CouponsDetailDialog detail = next(coupons, CouponsDetailDialog.class);
        // The wait is on the games line alone, filled from the server's answer; the other texts
        // are checked after it.
        Drive.idleUntil(() -> !text(detail, R.id.xysdk_coupons_apps).isEmpty());
        assertEquals("绑定手机礼券", text(detail, R.id.xysdk_coupons_detail_titile));
        // A 10.00 minimum with 2.00 off, as on the card.
        assertEquals("满10.00减2.00", text(detail, R.id.xysdk_coupons_detail_rate));
        assertEquals("有效期至" + LocalDate.now().plusDays(30), text(detail, R.id.xysdk_coupons_validity));
        assertEquals("本折扣券适用于所有逍遥安卓官方游戏", text(detail, R.id.xysdk_coupons_apps));
    }
}
