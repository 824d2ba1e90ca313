package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.daguz.ewan.R;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.view.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HomeActivity's two role-data buttons (create role, enter game): the data is kept and goes with
 * the next payment, as far as the payment the SDK's pay screen is handed.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectRoleDataTest {

    @Test
    public void theRoleDataGoesWithTheNextPayment() throws Exception {
        // A new user's session, as every payment here needs one.
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();

        // The first role-data button; what it sets stays on until another button replaces it, and
        // the next payment carries it.
        home.findViewById(R.id.ew_game_main_bg).performClick();
        PaymentInfo created = pay(home);
        assertEquals("益玩测试服", created.getServerName());
        assertEquals("12000", created.getRoleId());
        assertEquals("superSdkDemo测试", created.getRoleName());
        assertEquals("0", created.getRoleLevel());
        assertEquals("1", created.getVipLevel());

        // The second button's data replaces the first's; only the level is checked, 0 becoming
        // 119.
        home.findViewById(R.id.ewan_game_container).performClick();
        assertEquals("119", pay(home).getRoleLevel());
    }

    /** Pays 1 from HomeActivity; returns the payment the pay screen was opened with. */
    private static PaymentInfo pay(HomeActivity home) {
        home.findViewById(R.id.super_right_btn).performClick();
        // The payment is read only once the pay screen was started, so it is the one that screen
        // was handed.
        assertEquals(PayActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Paying 1 gives an amount of 100: 1 × 100.
        assertEquals(100, XYSdkState.paymentInfo.getAmount());
        return XYSdkState.paymentInfo;
    }
}
