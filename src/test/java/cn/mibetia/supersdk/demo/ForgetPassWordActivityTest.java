package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.LOGGED_IN;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.accountOnServer;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.hint;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.next;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.pass;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.typeLogin;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.ForgetPassWordActivity;
import com.lorretra.xysdk.view.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** A forgotten password reset with an SMS code to the bound phone, from the login dialog. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPassWordActivityTest {

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        // The account is put on the server once the game is up, before login is opened.
        HomeActivity home = Drive.startHome();
        accountOnServer("13800000021", "", "oldpass1");
        home.findViewById(R.id.super_download_size_tv).performClick();
        LoginDialog login = next(home, LoginDialog.class);
        login.findViewById(R.id.xysdk_forget_pass).performClick();
        ForgetPassWordActivity forget = next(login, ForgetPassWordActivity.class);

        ((EditText) forget.findViewById(R.id.xysdk_user_register_phone)).setText("13800000021");
        // Asking for a code turns this button into a countdown starting with 已发送, which marks the
        // request as answered.
        forget.findViewById(R.id.xysdk_resend_btn).performClick();
        TextView resend = forget.findViewById(R.id.xysdk_resend_btn);
        Drive.idleUntil(() -> resend.getText().toString().startsWith("已发送"));
        assertEquals("短信发送成功", hint());
        ((EditText) forget.findViewById(R.id.xysdk_user_register_code)).setText(StandIn.lastSmsCode("13800000021"));
        ((EditText) forget.findViewById(R.id.xysdk_user_register_password)).setText("newpass1");
        forget.findViewById(R.id.xysdk_user_next).performClick();
        Drive.idleUntil(() -> hint().equals("修改成功"));
        assertEquals("修改成功", hint());
        // After the success hint and this wait, the login dialog comes back.
        pass(1500);

        LoginDialog again = next(forget, LoginDialog.class);
        // The reset carries the phone over as the user name for the next login.
        assertEquals("13800000021", ((EditText) again.findViewById(R.id.xysdk_user_login_username)).getText().toString());
        // The old password first: it must now be refused.
        typeLogin(again, "13800000021", "oldpass1");
        Drive.idleUntil(() -> hint().equals("用户名或密码错误"));
        assertEquals("用户名或密码错误", hint());
        pass(1500);

        // The new password must log in.
        typeLogin(again, "13800000021", "newpass1");
        Drive.idleUntil(() -> hint().startsWith("登录成功"));
        assertEquals("登录成功，欢迎 13800000021", hint());
        pass(1500);
        assertEquals(LOGGED_IN, ShadowToast.getTextOfLatestToast());
        pass(1000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.super_left_btn).getVisibility());
    }
}
