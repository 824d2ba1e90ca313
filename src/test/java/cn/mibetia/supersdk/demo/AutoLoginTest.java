package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.LOGIN_SUCCESS;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.hintText;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.idleUntil;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.openLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.daguz.ewan.R;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.view.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Auto login with the saved account, once a login has saved it. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void theLoginButtonLogsTheSavedAccountInAfterARestart() throws Exception {
        UserRegisterDialogTest.loginAsNewUser();
        String name = XYSDK.getUserName();
        // A new HomeActivity acts as a restart. The account saved by loginAsNewUser is still
        // there.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home screen has to finish its start-up before the login is opened.
        idleUntil(() -> home.findViewById(R.id.super_download_size_tv).getVisibility() == View.VISIBLE);
        LoginDialog login = openLogin(home);
        // No user name field means the dialog skips the manual form and logs in with the saved
        // account.
        assertNull(login.findViewById(R.id.xysdk_user_login_username));
        idleUntil(() -> ("登录成功，欢迎 " + name).equals(hintText()));
        idleUntil(() -> home.findViewById(R.id.super_left_btn).getVisibility() == View.VISIBLE);
        assertEquals(LOGIN_SUCCESS, ShadowToast.getTextOfLatestToast());
        assertEquals(name, XYSDK.getUserName());
    }

    @Test
    public void checkLoginTokenLogsTheSavedAccountInAgain() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // Toasts are counted beforehand, so the wait below ends only on a new toast.
        int toasts = ShadowToast.shownToastCount();
        XYSDK.checkLoginToken(home);
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(LOGIN_SUCCESS, ShadowToast.getTextOfLatestToast());
    }
}
