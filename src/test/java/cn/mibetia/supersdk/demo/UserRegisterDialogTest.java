package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.SuperPlatform;

import com.daguz.ewan.R;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.view.LoginDialog;
import com.lorretra.xysdk.view.PhoneRegisterDialog;
import com.lorretra.xysdk.view.UserRegisterDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * User name registration from the login screen, and {@link #loginAsNewUser()}: a demo with a new
 * user logged in, for the tests that start from there.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterDialogTest {

    static final String PASSWORD = "secret123";
    static final String LOGIN_SUCCESS = "登入成功\n加载数据角色！";

    /**
     * Starts the demo and, as a new user, registers a fresh user name from the login button and
     * ends logged in on HomeActivity (content shown, role data reported); the user name is then
     * {@code XYSDK.getUserName()}, the password {@link #PASSWORD}.
     * <p>
     * The plain path, with no screen between the login and the game: Drive.startHome has the
     * server ask for no login ad, and the user has earlier ticked
     * "不再提示" on the bind-phone notice (QuickPlayActivity stores that as "bindTips" + user name),
     * which otherwise follows every login of an account without a phone number.
     */
    static HomeActivity loginAsNewUser() throws InterruptedException {
        HomeActivity home = Drive.startHome();
        registerAndLogIn(home, newUserName());
        idleUntil(() -> home.findViewById(R.id.super_left_btn).getVisibility() == View.VISIBLE);
        assertEquals(LOGIN_SUCCESS, ShadowToast.getTextOfLatestToast());
        return home;
    }

    /** Registers name from the login button; returns once the login screen after it has closed. */
    static void registerAndLogIn(HomeActivity home, String name) throws InterruptedException {
        // Committed before the login reads it, so the bind-phone notice is skipped for this name.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("bindTips" + name, false).commit();
        UserRegisterDialog register = openUserRegister(openLogin(home));
        type(register, R.id.xysdk_user_register_username, name);
        type(register, R.id.xysdk_user_register_userpassword, PASSWORD);
        type(register, R.id.xysdk_user_register_userpassword_sure, PASSWORD);
        register.findViewById(R.id.xysdk_user_next).performClick();
        // Registering closes this screen and starts a login screen that logs in by itself and then
        // closes.
        idleUntil(() -> register.isFinishing());
        LoginDialog autoLogin = Drive.open(register, LoginDialog.class);
        idleUntil(() -> autoLogin.isFinishing());
    }

    static String newUserName() {
        // Names run from player1000 to player9999; a name used earlier in the same run can come up
        // again.
        return "player" + (1000 + new Random().nextInt(9000));
    }

    /** Taps HomeActivity's login button and opens the login screen it starts. */
    static LoginDialog openLogin(HomeActivity home) {
        home.findViewById(R.id.super_download_size_tv).performClick();
        return Drive.open(home, LoginDialog.class);
    }

    /**
     * Opens user name registration from the login screen: its register button starts phone
     * registration, whose "用户名注册" link (PhoneRegisterToUserRegisterListener) starts this screen
     * with the intent built here. (Phone registration's own layout comes with its job; once it is
     * in, this can open PhoneRegisterDialog with Drive.open and click R.id.xysdk_user_register.)
     */
    static UserRegisterDialog openUserRegister(LoginDialog login) {
        login.findViewById(R.id.xysdk_phone_register_btn).performClick();
        Intent phone = shadowOf(login).getNextStartedActivity();
        assertEquals(PhoneRegisterDialog.class.getName(), phone.getComponent().getClassName());
        Intent intent = new Intent(login, UserRegisterDialog.class).putExtra("parent", "register-phonenumber");
        return Robolectric.buildActivity(UserRegisterDialog.class, intent).setup().get();
    }

    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Text of the last hint the SDK showed (HintDialog). */
    static String hintText() {
        Dialog hint = ShadowDialog.getLatestDialog();
        return hint == null ? null : ((TextView) hint.findViewById(R.id.xysdk_tipTextView)).getText().toString();
    }

    /** Texts of the shown toasts drawn by the SDK itself (the reward toasts), in order. */
    static String rewardToasts() {
        StringBuilder texts = new StringBuilder();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Only toasts with their own view count, and each text ends in '|', as in "…10经验 |".
            if (toast.getView() != null) {
                texts.append(textOf(toast.getView())).append('|');
            }
        }
        return texts.toString();
    }

    private static String textOf(View view) {
        // Walks the view tree depth first and joins the texts with no separator.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(textOf(group.getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The role data the demo last reported to the super SDK (kept for payments). */
    static CollectInfo reportedRole() throws ReflectiveOperationException {
        // Reads SuperPlatform's private field by name; renaming the field breaks this with
        // NoSuchFieldException.
        Field kept = SuperPlatform.class.getDeclaredField("collectInfo");
        kept.setAccessible(true);
        return (CollectInfo) kept.get(SuperPlatform.getInstance());
    }

    /**
     * Runs the main looper, its clock going on, until the condition holds; the SDK's background
     * threads answer meanwhile, and its timed hints (1.5 s) and HomeActivity's loading step (1 s)
     * run out.
     */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The cap is 20 s of real time. Each round moves the looper clock on 50 ms but sleeps only
        // 10 ms, so a 1.5 s hint runs out in about 30 rounds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives the SDK's background threads time to answer.
            Thread.sleep(10);
        }
        // The condition is checked once more after the deadline, so one met in the last round
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void aNewUserNameIsRegisteredAndLoggedIn() throws Exception {
        HomeActivity home = Drive.startHome();
        SuperPlatform.getInstance().collectData(home, null);
        String name = newUserName();
        registerAndLogIn(home, name);
        idleUntil(() -> home.findViewById(R.id.super_left_btn).getVisibility() == View.VISIBLE);
        assertEquals(LOGIN_SUCCESS, ShadowToast.getTextOfLatestToast());
        // Only the daily login reward toast has been shown so far.
        assertEquals("今日登录：获得 10积分 10经验 |", rewardToasts());
        assertEquals(name, XYSDK.getUserName());
        assertEquals("superSdkDemo测试", reportedRole().getRoleName());
    }

    @Test
    public void anEmptyFieldIsHinted() throws Exception {
        UserRegisterDialog register = openUserRegister(openLogin(Drive.startHome()));
        type(register, R.id.xysdk_user_register_username, newUserName());
        type(register, R.id.xysdk_user_register_userpassword, PASSWORD);
        register.findViewById(R.id.xysdk_user_next).performClick();
        assertEquals("用户名密码输入不完整", hintText());
        assertNotNull(register.findViewById(R.id.xysdk_user_next));
    }

    @Test
    public void aNameNotStartingWithALetterIsHinted() throws Exception {
        UserRegisterDialog register = openUserRegister(openLogin(Drive.startHome()));
        type(register, R.id.xysdk_user_register_username, "1player");
        type(register, R.id.xysdk_user_register_userpassword, PASSWORD);
        type(register, R.id.xysdk_user_register_userpassword_sure, PASSWORD);
        register.findViewById(R.id.xysdk_user_next).performClick();
        assertEquals("账号首字符必须是字母", hintText());
    }

    @Test
    public void differingPasswordsAreHinted() throws Exception {
        UserRegisterDialog register = openUserRegister(openLogin(Drive.startHome()));
        type(register, R.id.xysdk_user_register_username, newUserName());
        type(register, R.id.xysdk_user_register_userpassword, PASSWORD);
        type(register, R.id.xysdk_user_register_userpassword_sure, PASSWORD + "4");
        register.findViewById(R.id.xysdk_user_next).performClick();
        assertEquals("两次密码输入有误", hintText());
    }
}
