package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.LOGGED_IN;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.accountOnServer;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.hint;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.next;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.login;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.pass;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.phoneHasAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.BindPhoneActivity;
import com.lorretra.xysdk.view.LoginDialog;
import com.lorretra.xysdk.view.QuickPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/**
 * Phone binding after the login of an account the server answers without a phone: the login
 * dialog shows the bind tips, whose button opens the binding screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    @Test
    public void anAccountWithoutPhoneBindsOneWithSmsCodeAndIsLoggedIn() throws Exception {
        HomeActivity home = Drive.startHome();
        BindPhoneActivity bind = openAfterLogin(home, "player01");
        requestCode(bind, "13800000031");
        // The resend button counts down from 59 seconds as soon as the code is sent.
        assertEquals("已发送(59s)", ((TextView) bind.findViewById(R.id.xysdk_resend_btn)).getText().toString());
        ((EditText) bind.findViewById(R.id.xysdk_user_register_code)).setText(StandIn.lastSmsCode("13800000031"));
        // The code typed is the last one sent to this phone, so it is the right one.
        bind.findViewById(R.id.xysdk_user_next).performClick();
        Drive.idleUntil(() -> hint().equals("绑定成功"));
        assertEquals("绑定成功", hint());
        // The screen closes after a delay, so finishing is checked only after 1.5 s.
        pass(1500);
        assertTrue(bind.isFinishing());
        assertTrue(phoneHasAccount("13800000031"));

        // Binding brings back the tips screen, and entering the game from it completes the login.
        enterGame(next(bind, QuickPlayActivity.class));
        assertEquals(LOGGED_IN, ShadowToast.getTextOfLatestToast());
        pass(1000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.super_left_btn).getVisibility());
    }

    @Test
    public void theUserMaySkipBindingAndStillLogsIn() throws Exception {
        HomeActivity home = Drive.startHome();
        BindPhoneActivity bind = openAfterLogin(home, "player02");
        assertEquals(View.VISIBLE, bind.findViewById(R.id.xysdk_user_register_out).getVisibility());
        bind.findViewById(R.id.xysdk_user_register_out).performClick();
        assertTrue(bind.isFinishing());

        enterGame(next(bind, QuickPlayActivity.class));
        assertEquals(LOGGED_IN, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhoneThatAlreadyHasAnAccountCannotBeBound() throws Exception {
        HomeActivity home = Drive.startHome();
        // The phone is given an account first. The code it got is kept to show that the refused
        // bind sends no new SMS.
        accountOnServer("13800000033", "", "secret12");
        String firstCode = StandIn.lastSmsCode("13800000033");
        BindPhoneActivity bind = openAfterLogin(home, "player03");
        ((EditText) bind.findViewById(R.id.xysdk_user_register_phone)).setText("13800000033");
        bind.findViewById(R.id.xysdk_resend_btn).performClick();
        Drive.idleUntil(() -> hint().equals("此号码已被绑定"));
        assertEquals("此号码已被绑定", hint());
        // The code has not changed, so no SMS went out for the refused number.
        assertEquals(firstCode, StandIn.lastSmsCode("13800000033"));
        assertFalse(bind.isFinishing());
    }

    /** An account made by user name logs in from HomeActivity; its bind tips' button opens the binding screen. */
    private static BindPhoneActivity openAfterLogin(HomeActivity home, String username) throws Exception {
        // The account has an empty phone, so the server answers the login without a phone and the
        // bind tips appear.
        accountOnServer("", username, "secret12");
        LoginDialog login = login(home, username, "secret12");
        Drive.idleUntil(() -> hint().startsWith("登录成功"));
        // Waits past the delay of the success hint, after which the tips screen is started.
        pass(1500);
        QuickPlayActivity tips = next(login, QuickPlayActivity.class);
        assertEquals(username, ((TextView) tips.findViewById(R.id.xysdk_demo_username)).getText().toString());
        tips.findViewById(R.id.xysdk_bangdings_phone).performClick();
        return next(tips, BindPhoneActivity.class);
    }

    private static void requestCode(BindPhoneActivity bind, String phone) throws InterruptedException {
        ((EditText) bind.findViewById(R.id.xysdk_user_register_phone)).setText(phone);
        bind.findViewById(R.id.xysdk_resend_btn).performClick();
        TextView resend = bind.findViewById(R.id.xysdk_resend_btn);
        Drive.idleUntil(() -> resend.getText().toString().startsWith("已发送"));
        assertEquals("短信发送成功", hint());
    }

    private static void enterGame(QuickPlayActivity tips) {
        tips.findViewById(R.id.xysdk_enter_game_btn).performClick();
        // Entering the game closes the tips screen.
        assertTrue(tips.isFinishing());
    }
}
