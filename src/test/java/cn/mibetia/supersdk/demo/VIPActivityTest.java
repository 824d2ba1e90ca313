package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.onServer;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.openCenter;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.paidElsewhere;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.text;
import static cn.mibetia.supersdk.demo.ExperienceActivityTest.textOf;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.next;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.idleUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.AccountCenterActivity;
import com.lorretra.xysdk.view.MyPrerogativeActivity;
import com.lorretra.xysdk.view.PaySuccessActivity;
import com.lorretra.xysdk.view.RechargeActivity;
import com.lorretra.xysdk.view.VIPActivity;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.StandIn;

/** VIP levels from the center's logo, and the user's privileges from the center's experience. */
@RunWith(RobolectricTestRunner.class)
public class VIPActivityTest {

    @Test
    public void theLevelsAndTheProgressToTheNextOneAreShown() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // A payment of 100 made outside the SDK puts the new user in LV2 (100~499), shown below as
        // 110 experience.
        paidElsewhere(100);
        AccountCenterActivity center = openCenter(home);
        center.findViewById(R.id.xyLogoImageView).performClick();
        VIPActivity vip = next(center, VIPActivity.class);
        // The level text is empty until the screen has its data, so the asserts wait for it to be
        // set.
        idleUntil(() -> vip.findViewById(R.id.bigLevelTextView) != null && !text(vip, R.id.bigLevelTextView).isEmpty());
        assertEquals("LV2", text(vip, R.id.bigLevelTextView));
        assertEquals("当前经验值：110", text(vip, R.id.currentExperienceTextView));
        // 390 is VIP3's lower bound minus the current experience: 500 - 110.
        assertEquals("还需 390 经验值升至 VIP3   \n您的等级已领先 15% 的逍遥用户", text(vip, R.id.descriptionTextView));
        assertEquals("当前的特权\n月首充返币2%，本周可兑换10逍遥币", text(vip, R.id.documentTextView));
        ListView list = vip.findViewById(R.id.vipCenterListView);
        // The list has a header, so the level rows come from the wrapped adapter; row index 1 is
        // level 2 and index 9 the last of the 10 levels.
        ListAdapter levels = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(10, levels.getCount());
        View second = levels.getView(1, null, list);
        assertEquals("100~499", textOf(second, R.id.levelUpTextView));
        assertEquals("月首充返币2%", textOf(second, R.id.monthRechargeTextView));
        assertEquals("200000~399999", textOf(levels.getView(9, null, list), R.id.levelUpTextView));
        View bar = vip.findViewById(R.id.progressImageView);
        // ProgressBarLayoutListener gives the bar its own size once the header is laid out.
        idleUntil(() -> bar.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT);
        int full = vip.findViewById(R.id.xyProgressLayout).getMeasuredWidth();
        // The bar's width is 110/500 of the progress layout, truncated, but never under 30: a 300
        // px layout gives 66, a 100 px one gives 30.
        assertEquals(Math.max(30, (int) (110f / 500 * full)), bar.getLayoutParams().width);
    }

    @Test
    public void thePrivilegesScreenShowsTheLevelTheServerHolds() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // Paying 500 gives 510 experience, inside LV3's range and so its 3% rebate.
        paidElsewhere(500);
        AccountCenterActivity center = openCenter(home);
        center.findViewById(R.id.xyExperienceTextView).performClick();
        MyPrerogativeActivity privileges = next(center, MyPrerogativeActivity.class);
        idleUntil(() -> text(privileges, R.id.xysdk_level_value).startsWith("LV"));
        assertEquals("LV3", text(privileges, R.id.xysdk_level_value));
        assertEquals("当前经验值：510", text(privileges, R.id.xysdk_user_experience));
        assertEquals("月首充返币3%", text(privileges, R.id.xysdk_user_rerogative));
        idleUntil(() -> !text(privileges, R.id.xysdk_rerogative_text).isEmpty());
        assertEquals("本月特权未使用", text(privileges, R.id.xysdk_rerogative_text));
        // The image stays hidden while this month's privilege is unused.
        assertEquals(View.GONE, privileges.findViewById(R.id.xysdk_img).getVisibility());
    }

    @Test
    public void theMonthsFirstPrivilegedRechargeGetsTheLevelsRebateOnce() throws Exception {
        // With no payment the new user is level 1, whose rebate is 1%.
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        AccountCenterActivity center = openCenter(home);
        center.findViewById(R.id.xyLogoImageView).performClick();
        VIPActivity vip = next(center, VIPActivity.class);
        idleUntil(() -> vip.findViewById(R.id.bigLevelTextView) != null && !text(vip, R.id.bigLevelTextView).isEmpty());
        vip.findViewById(R.id.monthRechargeTextView).performClick();
        RechargeActivity recharge = next(vip, RechargeActivity.class);
        recharge.findViewById(R.id.xysdk_linear1).performClick();
        PayActivityTest.choose(recharge, "银联手机支付");
        recharge.findViewById(R.id.xysdk_pay_next).performClick();
        ShadowActivity.IntentForResult charge = PayActivityTest.chargeStarted(recharge);
        // The order is tagged as the privileged recharge, which is what earns the rebate.
        assertEquals("month_recharge_privilege", StandIn.orderFields(StandIn.lastOrderId()).get("custom"));
        StandIn.markPaid(StandIn.lastOrderId());
        // The plugin's screen answers "paid" for this one charge only; it is reset so no later
        // charge is answered as paid.
        PaymentActivity.answerPaid(true);
        PayActivityTest.answerCharge(recharge, charge);
        PaymentActivity.answerPaid(false);
        PaySuccessActivity success = PayActivityTest.successPage(recharge).get();
        // 20.00 paid plus the 0.20 rebate, 1% of 20.00.
        idleUntil(() -> text(success, R.id.xysdk_userpurse).equals("20.20个逍遥币"));
        assertEquals("0.20个逍遥币", text(success, R.id.xysdk_rebate_money));
        // xymoney is in hundredths of a coin: 20.20 is 2020.
        assertEquals("20.00 and level 1's 1%", 2020, onServer("getaccountinfo.php").getInt("xymoney"));

        center.findViewById(R.id.xyExperienceTextView).performClick();
        MyPrerogativeActivity privileges = next(center, MyPrerogativeActivity.class);
        idleUntil(() -> !text(privileges, R.id.xysdk_rerogative_text).isEmpty());
        assertEquals("本月特权已使用", text(privileges, R.id.xysdk_rerogative_text));

        // A second privileged payment of 20 in the same month adds only its 2000, with no rebate.
        paidElsewhere(20, "custom", "month_recharge_privilege");
        assertEquals("no second rebate in the month", 4020, onServer("getaccountinfo.php").getInt("xymoney"));
    }
}
