package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.view.LoginDialog;
import com.lorretra.xysdk.view.PhoneRegisterDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Phone registration from HomeActivity's login button, and the helpers the other login-job tests share. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterDialogTest {

    /**
     * The line break is part of the toast text and must match exactly.
     */
    static final String LOGGED_IN = "登入成功\n加载数据角色！";

    @Test
    public void aNewUserRegistersWithPhoneAndSmsCodeAndIsLoggedIn() throws Exception {
        HomeActivity home = Drive.startHome();
        PhoneRegisterDialog register = openPhoneRegister(home);
        requestCode(register, "13800000001");
        TextView resend = register.findViewById(R.id.xysdk_resend_btn);
        // The count-down starts at 59s once the code is sent, and the button stays unclickable
        // while it runs.
        assertEquals("已发送(59s)", resend.getText().toString());
        assertFalse(resend.isClickable());
        // This advances the main looper's clock, not wall time: 30000 ms takes the count-down from
        // 59s to 29s at once.
        pass(30000);
        assertEquals("已发送(29s)", resend.getText().toString());

        submit(register, StandIn.lastSmsCode("13800000001"), "secret123");
        Drive.idleUntil(() -> hint().equals("注册成功"));
        // Let the timed hint run its time before the login dialog that follows is opened.
        pass(1500);
        next(register, LoginDialog.class);
        Drive.idleUntil(() -> hint().startsWith("登录成功"));
        assertEquals("登录成功，欢迎 13800000001", hint());
        pass(1500);
        assertEquals(LOGGED_IN, ShadowToast.getTextOfLatestToast());
        assertEquals("m13800000001", XYSDK.getUserName());
        assertTrue(phoneHasAccount("13800000001"));
        pass(1000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.super_left_btn).getVisibility());
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndTheFormStays() throws Exception {
        HomeActivity home = Drive.startHome();
        PhoneRegisterDialog register = openPhoneRegister(home);
        requestCode(register, "13800000002");
        // Any code unequal to the one sent will do: a sent 000000 gives 111111, anything else
        // gives 000000.
        String wrong = StandIn.lastSmsCode("13800000002").equals("000000") ? "111111" : "000000";
        submit(register, wrong, "secret123");
        Drive.idleUntil(() -> hint().equals("短信验证错误"));
        assertEquals("短信验证错误", hint());
        pass(1500);
        assertFalse(register.isFinishing());
        // Nothing is started, so the form stays open for another try.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void aPhoneThatAlreadyHasAnAccountGetsNoCode() throws Exception {
        HomeActivity home = Drive.startHome();
        // Registering elsewhere sends its own SMS code; it is kept to prove the dialog sends no
        // second one.
        accountOnServer("13800000003", "", "secret123");
        String firstCode = StandIn.lastSmsCode("13800000003");
        PhoneRegisterDialog register = openPhoneRegister(home);
        ((EditText) register.findViewById(R.id.xysdk_user_register_phone)).setText("13800000003");
        register.findViewById(R.id.xysdk_auto_agree).performClick();
        register.findViewById(R.id.xysdk_resend_btn).performClick();
        Drive.idleUntil(() -> hint().equals("输入的手机号已注册"));
        assertEquals("输入的手机号已注册", hint());
        // The same last code as before means no new SMS went to this phone.
        assertEquals(firstCode, StandIn.lastSmsCode("13800000003"));
        assertEquals("获取验证码", ((TextView) register.findViewById(R.id.xysdk_resend_btn)).getText().toString());
    }

    /* ---------------- shared by the login-job tests ---------------- */

    /** Opens the screen {@code from} started last, after checking it is a {@code type}. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Peek leaves the intent queued; null here means the click started no screen.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Drive.open(from, type);
    }

    /** Lets the main looper's clock run on (timed hints, count-downs). */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Text of the SDK's hint dialog on screen, or "". */
    static String hint() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest one; it counts as no hint.
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        TextView text = dialog.findViewById(R.id.xysdk_tipTextView);
        // Dialogs without the hint text view give "".
        return text == null ? "" : text.getText().toString();
    }

    /** HomeActivity's login button, then the login dialog's phone registration button. */
    static PhoneRegisterDialog openPhoneRegister(HomeActivity home) {
        // The view with this id is HomeActivity's login button.
        home.findViewById(R.id.super_download_size_tv).performClick();
        LoginDialog login = next(home, LoginDialog.class);
        login.findViewById(R.id.xysdk_phone_register_btn).performClick();
        return next(login, PhoneRegisterDialog.class);
    }

    /** Types the phone, ticks the agreement and asks for the SMS code, until the count-down runs. */
    static void requestCode(PhoneRegisterDialog register, String phone) throws InterruptedException {
        ((EditText) register.findViewById(R.id.xysdk_user_register_phone)).setText(phone);
        register.findViewById(R.id.xysdk_auto_agree).performClick();
        register.findViewById(R.id.xysdk_resend_btn).performClick();
        TextView resend = register.findViewById(R.id.xysdk_resend_btn);
        // The code request is answered asynchronously; the button text turning to 已发送 marks the
        // answer.
        Drive.idleUntil(() -> resend.getText().toString().startsWith("已发送"));
        assertEquals("短信发送成功", hint());
    }

    static void submit(PhoneRegisterDialog register, String code, String password) {
        ((EditText) register.findViewById(R.id.xysdk_user_register_code)).setText(code);
        ((EditText) register.findViewById(R.id.xysdk_user_register_password)).setText(password);
        register.findViewById(R.id.xysdk_user_next).performClick();
    }

    /**
     * A new user registers by phone from HomeActivity and is logged in by the login dialog that
     * follows; returns that dialog once its welcome hint is on screen.
     */
    static LoginDialog registerByPhone(HomeActivity home, String phone, String password) throws InterruptedException {
        PhoneRegisterDialog register = openPhoneRegister(home);
        requestCode(register, phone);
        submit(register, StandIn.lastSmsCode(phone), password);
        Drive.idleUntil(() -> hint().equals("注册成功"));
        // Let the registration hint run its time before the next screen is opened.
        pass(1500);
        LoginDialog login = next(register, LoginDialog.class);
        Drive.idleUntil(() -> hint().startsWith("登录成功"));
        return login;
    }

    /** HomeActivity's login button, then name and password typed into the login dialog and its login button. */
    static LoginDialog login(HomeActivity home, String name, String password) {
        home.findViewById(R.id.super_download_size_tv).performClick();
        LoginDialog login = next(home, LoginDialog.class);
        typeLogin(login, name, password);
        return login;
    }

    static void typeLogin(LoginDialog login, String name, String password) {
        ((EditText) login.findViewById(R.id.xysdk_user_login_username)).setText(name);
        ((EditText) login.findViewById(R.id.xysdk_user_login_password)).setText(password);
        login.findViewById(R.id.xysdk_user_login).performClick();
    }

    /**
     * An account made earlier elsewhere (another device): registered on the stand-in by phone
     * with an SMS code, or by user name when phone is "".
     */
    static void accountOnServer(String phone, String username, String password) throws Exception {
        if (phone.isEmpty()) {
            // The password goes to the server as its MD5, the same form the login flow uses.
            post("account.php", "action", "register", "appid", "YOUR_APP_ID", "username", username, "password", AppUtils.md5(password));
            return;
        }
        // The SMS code must exist on the server before register, which is sent the code the server
        // recorded.
        post("SendTemplateSMS.php", "appid", "YOUR_APP_ID", "phonenumber", phone, "type", "1");
        post("account.php", "action", "register", "appid", "YOUR_APP_ID", "phonenumber", phone,
                "smscode", StandIn.lastSmsCode(phone), "password", AppUtils.md5(password));
    }

    /** Whether the stand-in holds an account on this phone (its account check). */
    static boolean phoneHasAccount(String phone) throws Exception {
        // An answer holding rc -2 from the account check is read as "this phone has an account".
        return post("account.php", "action", "check_account", "appid", "YOUR_APP_ID", "phonenumber", phone).contains("\"rc\":-2");
    }

    static String post(String path, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        // Pairs are name, value in turn; an odd count throws on the last name. Only the values are
        // URL-encoded.
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://account.sdk-portal.example/v6/" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A non-2xx status makes getInputStream throw, which fails the calling test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
