package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.LOGGED_IN;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.hint;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.pass;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.registerByPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.IDActivity;
import com.lorretra.xysdk.view.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Real-name entry after login, when the server asks for it. */
@RunWith(RobolectricTestRunner.class)
public class IDActivityTest {

    @Test
    public void anAccountThatMustGiveItsRealNameEntersItAndIsLoggedIn() throws Exception {
        HomeActivity home = Drive.startHome();
        // Set before login, since login is where the server asks for real names; with 2 the close
        // image is hidden, so the entry cannot be skipped.
        StandIn.setAppOption("YOUR_APP_ID", "realname", "2");
        ActivityController<IDActivity> screen = openAfterLogin(home, "13800000011");
        IDActivity id = screen.get();
        assertEquals(View.INVISIBLE, id.findViewById(R.id.xysdk_close_image).getVisibility());

        // A number the SDK accepts; the other test's number differs only in its last two
        // characters and is refused.
        type(id, "张三", "11010519491231002X");
        id.findViewById(R.id.xysdk_info_save).performClick();
        Drive.idleUntil(() -> hint().equals("身份信息提交成功"));
        assertEquals("身份信息提交成功", hint());
        pass(1000);
        // The screen finishes itself; the logged-in toast is checked only after the controller has
        // taken it down.
        assertTrue(id.isFinishing());
        screen.pause().stop().destroy();
        assertEquals(LOGGED_IN, ShadowToast.getTextOfLatestToast());
        pass(1000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.super_left_btn).getVisibility());
    }

    @Test
    public void aBadIdNumberShowsTheFormatHintAndIsNotSent() throws Exception {
        HomeActivity home = Drive.startHome();
        StandIn.setAppOption("YOUR_APP_ID", "realname", "1");
        IDActivity id = openAfterLogin(home, "13800000012").get();
        TextView formatError = id.findViewById(R.id.xysdk_format_error);
        assertEquals(View.INVISIBLE, formatError.getVisibility());

        type(id, "张三", "110105194912310021");
        id.findViewById(R.id.xysdk_info_save).performClick();
        assertEquals(View.VISIBLE, formatError.getVisibility());
        assertEquals("身份证号码格式错误", formatError.getText().toString());
        // The format is checked on the screen: no hint, nothing was sent.
        assertEquals("", hint());
        assertFalse(id.isFinishing());
    }

    /** A new user registers by phone and logs in; the login dialog then opens the ID screen. */
    private static ActivityController<IDActivity> openAfterLogin(HomeActivity home, String phone) throws Exception {
        // 1500 ms after login the dialog starts the ID screen; Robolectric only records the
        // intent, so the screen is built from it here.
        LoginDialog login = registerByPhone(home, phone, "secret123");
        pass(1500);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(IDActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<IDActivity> screen = Robolectric.buildActivity(IDActivity.class, intent).setup();
        // Waits until the login dialog has closed, so later hints are the ID screen's.
        Drive.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    private static void type(IDActivity id, String name, String number) {
        ((EditText) id.findViewById(R.id.xysdk_id_name)).setText(name);
        ((EditText) id.findViewById(R.id.xysdk_id_card)).setText(number);
    }
}
