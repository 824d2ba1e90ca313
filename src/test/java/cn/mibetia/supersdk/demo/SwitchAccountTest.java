package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.view.LoginDialog;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** HomeActivity's switch-account button: logout, the login screen, another account, the game told. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

    static final String SWITCHED = "切换帐号成功\n先释放旧角色，再重新加载游戏角色！";

    @Test
    public void theUserSwitchesToAnotherAccount() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        String first = XYSDK.getUserName();
        // The second account has to exist on the server before the login screen types its number.
        PhoneRegisterDialogTest.accountOnServer("13800000012", "", UserRegisterDialogTest.PASSWORD);

        home.findViewById(com.daguz.xyaz.R.id.payBtn).performClick();
        // The float button is gone right after the tap, before the logout request has been
        // answered.
        assertNull("the float button goes with the old account", FloatWindowTest.button(home));
        Drive.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The logout must name the account that was logged in before the switch.
        Map<String, String> logout = StandIn.lastRequest("/v6/account.php");
        assertEquals("logout", logout.get("action"));
        assertEquals(first, logout.get("username"));
        assertFalse(XYSDK.checkLoginStatus());

        LoginDialog login = PhoneRegisterDialogTest.next(home, LoginDialog.class);
        PhoneRegisterDialogTest.typeLogin(login, "13800000012", UserRegisterDialogTest.PASSWORD);
        UserRegisterDialogTest.idleUntil(() -> SWITCHED.equals(ShadowToast.getTextOfLatestToast()));
        // After the phone login the user name is "m" followed by the number.
        assertEquals("m13800000012", XYSDK.getUserName());
        assertNotNull(FloatWindowTest.button(home));
        assertEquals("模拟重新加载数据角色中，请稍候...",
                ((TextView) home.findViewById(com.daguz.xyaz.R.id.progressImageView)).getText().toString());
        // The left button comes back only once HomeActivity's loading step has run out.
        UserRegisterDialogTest.idleUntil(() -> home.findViewById(R.id.super_left_btn).getVisibility() == View.VISIBLE);
    }

    @Test
    public void leavingTheSwitchsLoginScreenBringsTheGameBackToItsLogin() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        home.findViewById(com.daguz.xyaz.R.id.payBtn).performClick();
        Drive.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        LoginDialog login = PhoneRegisterDialogTest.next(home, LoginDialog.class);
        // Backing out of the login that the switch opened leaves no account logged in.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Drive.idleUntil(() -> XYSDKPublicCallsTest.BACK_TO_LOGIN.equals(ShadowToast.getTextOfLatestToast()));
        // The game shows its own login button again and hides the logged-in button.
        assertEquals(View.VISIBLE, home.findViewById(R.id.super_download_size_tv).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.super_left_btn).getVisibility());
    }
}
