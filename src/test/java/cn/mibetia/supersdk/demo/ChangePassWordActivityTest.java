package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.LoginDialogTest.loggedOutUser;
import static cn.mibetia.supersdk.demo.LoginDialogTest.logsIn;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.next;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.openCenter;
import static cn.mibetia.supersdk.demo.PurseActivityTest.tapMenu;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.PASSWORD;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.hintText;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.idleUntil;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.openLogin;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.daguz.ewan.R;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.view.AccountCenterActivity;
import com.lorretra.xysdk.view.ChangePassWordActivity;
import com.lorretra.xysdk.view.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Changing the password (ChangePassWordActivity) from the account center's "修改密码" row. */
@RunWith(RobolectricTestRunner.class)
public class ChangePassWordActivityTest {

    /**
     * Letters and digits only, 10 characters, so it passes the 6 to 18 rule.
     */
    private static final String NEW_PASSWORD = "newpass456";

    @Test
    public void theNewPasswordThenLogsIn() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        ChangePassWordActivity change = openChangePassword(home);
        // PASSWORD is what loginAsNewUser registered with, so the old-password check passes.
        submit(change, PASSWORD, NEW_PASSWORD, NEW_PASSWORD);
        idleUntil(() -> "密码修改成功".equals(hintText()));
        idleUntil(() -> change.isFinishing());

        // Logs out and returns the name, so the login below can only succeed with the new
        // password.
        String name = loggedOutUser(home);
        LoginDialog login = openLogin(home);
        type(login, R.id.xysdk_user_login_username, name);
        type(login, R.id.xysdk_user_login_password, NEW_PASSWORD);
        login.findViewById(R.id.xysdk_user_login).performClick();
        logsIn(home, login);
        assertEquals(name, XYSDK.getUserName());
    }

    @Test
    public void aWrongOldPasswordIsHinted() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        ChangePassWordActivity change = openChangePassword(home);
        // The extra "x" makes only the old password wrong, so only that hint can come.
        submit(change, PASSWORD + "x", NEW_PASSWORD, NEW_PASSWORD);
        idleUntil(() -> "原密码输入错误".equals(hintText()));
        assertFalse(change.isFinishing());
    }

    @Test
    public void anInvalidNewPasswordIsHinted() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        ChangePassWordActivity change = openChangePassword(home);
        // "new 456" has a space, which the letters-and-digits rule refuses. The hint is asserted
        // without waiting, so it comes before any server call.
        submit(change, PASSWORD, "new 456", "new 456");
        assertEquals("密码必须由6~18位字母、数字组成", hintText());
        assertFalse(change.isFinishing());
    }

    private static ChangePassWordActivity openChangePassword(HomeActivity home) throws InterruptedException {
        AccountCenterActivity center = openCenter(home);
        tapMenu(center, "修改密码");
        // Tapping the row starts the screen, and next builds it from that start.
        return next(center, ChangePassWordActivity.class);
    }

    private static void submit(ChangePassWordActivity change, String old, String password, String again) {
        type(change, R.id.xysdk_password_old, old);
        type(change, R.id.xysdk_password_new, password);
        type(change, R.id.xysdk_password_confirm, again);
        change.findViewById(R.id.xysdk_complete).performClick();
    }
}
