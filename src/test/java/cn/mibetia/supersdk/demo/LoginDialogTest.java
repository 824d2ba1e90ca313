package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.LOGIN_SUCCESS;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.PASSWORD;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.hintText;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.idleUntil;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.openLogin;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.daguz.ewan.R;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.view.ActivityDetailDialog;
import com.lorretra.xysdk.view.ForgetPassWordActivity;
import com.lorretra.xysdk.view.LoginDialog;
import com.lorretra.xysdk.view.PhoneRegisterDialog;
import com.lorretra.xysdk.view.ThirdLoginActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The login screen (LoginDialog) from HomeActivity's login button. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    /** A registered user who has logged out (the float menu's logout): the login button is back. */
    static String loggedOutUser(HomeActivity home) throws InterruptedException {
        // The name is read before logging out, so the caller gets the account that was just logged
        // in.
        String name = XYSDK.getUserName();
        XYSDK.logoutAccount(home, "SDK_LOGOUT_ACCOUNT");
        // This view turning visible on HomeActivity is the sign that the logout has been handled.
        idleUntil(() -> home.findViewById(R.id.super_download_size_tv).getVisibility() == View.VISIBLE);
        return name;
    }

    static String nameField(LoginDialog login) {
        return ((EditText) login.findViewById(R.id.xysdk_user_login_username)).getText().toString();
    }

    static ListView openAccountList(LoginDialog login) {
        // The drop-down arrow opens the remembered accounts in a PopupWindow, which is read back
        // as the app's latest popup.
        login.findViewById(R.id.xysdk_dropview_image).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView();
    }

    static void logsIn(HomeActivity home, LoginDialog login) throws InterruptedException {
        // Success takes two steps: the dialog finishes, then HomeActivity shows its logged-in
        // button.
        idleUntil(() -> login.isFinishing());
        idleUntil(() -> home.findViewById(R.id.super_left_btn).getVisibility() == View.VISIBLE);
        assertEquals(LOGIN_SUCCESS, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNameAndPasswordTypedInLogInOnTheEnterKey() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        String name = loggedOutUser(home);
        LoginDialog login = openLogin(home);
        // The dialog opens with the last account's name already filled in.
        assertEquals(name, nameField(login));
        // Clearing and retyping the name tests typed input rather than the remembered value.
        login.findViewById(R.id.xysdk_clean_up).performClick();
        type(login, R.id.xysdk_user_login_username, name);
        type(login, R.id.xysdk_user_login_password, PASSWORD);
        // Enter on the password field submits, with no tap on the login button.
        login.findViewById(R.id.xysdk_user_login_password).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        logsIn(home, login);
        assertEquals(name, XYSDK.getUserName());
        String backup = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "back.xml").toPath()), "UTF-8");
        // The backup file on external storage must hold the user name. It must not hold the
        // password's MD5.
        assertTrue(backup, backup.contains(name) && !backup.contains(AppUtils.md5(PASSWORD)));
    }

    @Test
    public void aWrongPasswordIsHinted() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        String name = loggedOutUser(home);
        LoginDialog login = openLogin(home);
        type(login, R.id.xysdk_user_login_username, name);
        type(login, R.id.xysdk_user_login_password, PASSWORD + "x");
        login.findViewById(R.id.xysdk_user_login).performClick();
        // The wrong-password hint comes from the server's answer, so the test waits for it.
        idleUntil(() -> "用户名或密码错误".equals(hintText()));
        assertFalse(login.isFinishing());
        // The dialog stays open and the user is still logged out.
        assertFalse(XYSDK.checkLoginStatus());
    }

    @Test
    public void anEmptyFieldIsHinted() throws Exception {
        LoginDialog login = openLogin(Drive.startHome());
        type(login, R.id.xysdk_user_login_username, "player01");
        login.findViewById(R.id.xysdk_user_login).performClick();
        // No wait is needed: an empty password is refused before any request is sent.
        assertEquals("用户名和密码不能为空", hintText());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aRememberedAccountPickedFromTheListLogsIn() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        String name = loggedOutUser(home);
        LoginDialog login = openLogin(home);
        login.findViewById(R.id.xysdk_clean_up).performClick();
        ListView accounts = openAccountList(login);
        // Only the one registered account is remembered.
        assertEquals(1, accounts.getCount());
        // The click is given a freshly built row view, as a ListView item click would pass.
        accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
        assertEquals(name, nameField(login));
        login.findViewById(R.id.xysdk_user_login).performClick();
        logsIn(home, login);
        assertEquals(name, XYSDK.getUserName());
    }

    @Test
    public void aRememberedAccountDeletedFromTheListIsForgotten() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        loggedOutUser(home);
        LoginDialog login = openLogin(home);
        ListView accounts = openAccountList(login);
        View row = accounts.getAdapter().getView(0, null, accounts);
        ((android.view.ViewGroup) row).getChildAt(1).performClick();
        assertEquals(0, accounts.getCount());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // A newly opened dialog also starts with an empty name, so the deletion outlasts the
        // popup.
        assertEquals("", nameField(openLogin(home)));
    }

    @Test
    public void theLoginAdTheServerAsksForShowsBeforeTheGame() throws Exception {
        HomeActivity home = Drive.startHome();
        // The server option is set before registering, so the login answer asks for the ad.
        StandIn.setAppOption("YOUR_APP_ID", "loginft", "0");
        UserRegisterDialogTest.registerAndLogIn(home, UserRegisterDialogTest.newUserName());
        Intent ad = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityDetailDialog.class.getName(), ad.getComponent().getClassName());
        assertEquals("login_ad", ad.getStringExtra("Mode"));
        assertEquals("http://www.appcenter.example/event/activity.html", ad.getStringExtra("url"));
        // The game is not told of the login while the ad is showing.
        assertEquals(View.GONE, home.findViewById(R.id.super_left_btn).getVisibility());
        ActivityController<ActivityDetailDialog> shown = Robolectric.buildActivity(ActivityDetailDialog.class, ad).setup();
        shown.get().findViewById(R.id.xysdk_close_btn).performClick();
        assertTrue(shown.get().isFinishing());
        // The controller destroys the ad as the system would after finish(). Only then does the
        // login reach the game.
        shown.pause().stop().destroy();
        idleUntil(() -> home.findViewById(R.id.super_left_btn).getVisibility() == View.VISIBLE);
        assertEquals(LOGIN_SUCCESS, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOtherWaysInOpenTheirScreens() throws Exception {
        HomeActivity home = Drive.startHome();
        // A fresh dialog is opened for each way, so each check reads that dialog's own next
        // started screen.
        LoginDialog login = openLogin(home);
        login.findViewById(R.id.xysdk_forget_pass).performClick();
        assertEquals(ForgetPassWordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login = openLogin(home);
        login.findViewById(R.id.xysdk_phone_register_btn).performClick();
        assertEquals(PhoneRegisterDialog.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login = openLogin(home);
        login.findViewById(R.id.xysdk_third_login_btn).performClick();
        assertEquals(ThirdLoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
