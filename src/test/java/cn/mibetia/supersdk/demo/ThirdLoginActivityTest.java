package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.BindPhoneActivity;
import com.lorretra.xysdk.view.CouponsDialog;
import com.lorretra.xysdk.view.HintDialog;
import com.lorretra.xysdk.view.LoginDialog;
import com.lorretra.xysdk.view.ThirdLoginActivity;
import com.lorretra.xysdk.view.XYWebActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/**
 * QQ and WeChat sign-in from the login dialog. The sign-in page runs in XYWebActivity, its HTML is
 * fetched over the URL it loads, and the page's result is passed back to ThirdLoginActivity by
 * hand.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginActivityTest {

    private static final String PHONE = "13800138000";

    /**
     * These are set per test; web and webIntent come from openSignInPage and are read by signIn,
     * so signIn must always follow an openSignInPage for the same screen.
     */
    private HomeActivity home;
    private XYWebActivity web;
    private Intent webIntent;

    @Test
    public void aNewQqUserSignsInBindsAPhoneAndIsShownTheCouponGivenAtLogin() throws Exception {
        home = Drive.startHome();
        ThirdLoginActivity third = openThirdLogin();
        signIn(third, authorizeLink(openSignInPage(third, R.id.xysdk_qq_login_btn)));

        // The server asks a new QQ user to bind a phone number.
        UserRegisterDialogTest.idleUntil(() -> shadowOf(third).peekNextStartedActivity() != null);
        BindPhoneActivity bind = Drive.open(third, BindPhoneActivity.class);
        assertEquals("尊敬的QQ用户", text(bind, R.id.xysdk_third_login_type));
        bindPhone(bind);

        // The coupons dialog is the last one shown after binding; the count and the row below are
        // what the login handed out.
        CouponsDialog coupons = (CouponsDialog) ShadowDialog.getLatestDialog();
        assertTrue(coupons.isShowing());
        assertEquals("1", text(coupons, R.id.xysdk_coupons_count));
        ListView list = (ListView) coupons.findViewById(R.id.xysdk_coupons_tips);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("绑定手机礼券", ((TextView) row.findViewById(R.id.xysdk_coupons_title)).getText().toString());
        assertEquals("￥2.00", ((TextView) row.findViewById(R.id.xysdk_reduceamount)).getText().toString());

        // Dismissing the coupons dialog lets the login go on to the game.
        coupons.onBackPressed();
        UserRegisterDialogTest.idleUntil(() -> home.findViewById(R.id.super_left_btn).getVisibility() == View.VISIBLE);
        assertEquals("登入成功\n加载数据角色！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWeChatUserWhoBoundAPhoneIsLoggedInStraightAwayWhenSigningInAgain() throws Exception {
        home = Drive.startHome();
        ThirdLoginActivity third = openThirdLogin();
        // The link is kept so the second sign-in can hand back the same code.
        String link = authorizeLink(openSignInPage(third, R.id.xysdk_wx_login_btn));
        signIn(third, link);
        UserRegisterDialogTest.idleUntil(() -> shadowOf(third).peekNextStartedActivity() != null);
        BindPhoneActivity bind = Drive.open(third, BindPhoneActivity.class);
        assertEquals("尊敬的微信用户", text(bind, R.id.xysdk_third_login_type));
        bindPhone(bind);
        ((Dialog) ShadowDialog.getLatestDialog()).onBackPressed();
        UserRegisterDialogTest.idleUntil(() -> home.findViewById(R.id.super_left_btn).getVisibility() == View.VISIBLE);

        // Switch account; the same WeChat user signs in again (the stand-in's sign-in service signs
        // the same code in as the same user, so the page's first answer is handed back).
        home.findViewById(com.daguz.xyaz.R.id.payBtn).performClick();
        UserRegisterDialogTest.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        ThirdLoginActivity again = openThirdLogin();
        // The page is opened again only so web and webIntent belong to this screen; its address is
        // not needed.
        openSignInPage(again, R.id.xysdk_wx_login_btn);
        signIn(again, link);

        UserRegisterDialogTest.idleUntil(() -> "切换帐号成功\n先释放旧角色，再重新加载游戏角色！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.isFinishing());
        assertNull("no other screen opens", shadowOf(again).peekNextStartedActivity());
        // Two welcome hints: one from the first login in bindPhone and one for this sign-in.
        assertEquals(2, hintsShown("登录成功，欢迎 " + PHONE));
    }

    @Test
    public void aQqSignInCodeTheServiceRefusesShowsAnErrorAndKeepsTheScreen() throws Exception {
        home = Drive.startHome();
        ThirdLoginActivity third = openThirdLogin();
        String link = authorizeLink(openSignInPage(third, R.id.xysdk_qq_login_btn));
        // The page hands back a code the sign-in service never gave (an old one).
        signIn(third, link.replaceFirst("code=[^&]+", "code=expired0code0000"));

        UserRegisterDialogTest.idleUntil(() -> hintShown("未知错误"));
        assertFalse(third.isFinishing());
        assertNull(shadowOf(third).peekNextStartedActivity());
    }

    @Test
    public void aWeChatSignInTheAccountServerRefusesShowsAnErrorAndKeepsTheScreen() throws Exception {
        home = Drive.startHome();
        ThirdLoginActivity third = openThirdLogin();
        String link = authorizeLink(openSignInPage(third, R.id.xysdk_wx_login_btn));
        // The sign-in service refuses the code, so the SDK has no token the account server takes.
        signIn(third, link.replaceFirst("code=[^&]+", "code=expired0code0000"));

        UserRegisterDialogTest.idleUntil(() -> hintShown("用户名或密码错误"));
        assertFalse(third.isFinishing());
        assertNull(shadowOf(third).peekNextStartedActivity());
    }

    /** HomeActivity's login button (or the screen the SDK opened), then the login dialog's QQ/WeChat button. */
    private ThirdLoginActivity openThirdLogin() {
        // After a switch the SDK has already started the login screen, so the login button is
        // tapped only when nothing is waiting.
        if (shadowOf(home).peekNextStartedActivity() == null) {
            home.findViewById(R.id.super_download_size_tv).performClick();
        }
        LoginDialog login = Drive.open(home, LoginDialog.class);
        login.findViewById(R.id.xysdk_third_login_btn).performClick();
        return Drive.open(login, ThirdLoginActivity.class);
    }

    /** Taps QQ or WeChat: the sign-in page opens; answers the address it loads. */
    private String openSignInPage(ThirdLoginActivity third, int button) {
        third.findViewById(button).performClick();
        // This consumes the web screen's intent; signIn hands the same intent back with the
        // result.
        webIntent = shadowOf(third).getNextStartedActivity();
        web = Robolectric.buildActivity(XYWebActivity.class, webIntent).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.xysdk_common_webview)).getLastLoadedUrl();
    }

    /** The browser's part: loads the sign-in page from the service; answers the link the user authorizes with. */
    private static String authorizeLink(String page) throws Exception {
        String html;
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The attribute order is fixed: id before href, both in double quotes. If nothing matches,
        // the page's HTML becomes the failure message.
        Matcher link = Pattern.compile("id=\"authorize\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        return link.group(1);
    }

    /** The page navigates to the redirect link; the sign-in page's result goes back to the third-party screen. */
    private void signIn(ThirdLoginActivity third, String link) {
        WebView view = (WebView) web.findViewById(R.id.xysdk_common_webview);
        // The redirect goes straight to the page's WebViewClient, as a navigation would.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
        // The web screen has to finish on the redirect, or it has set no result to pass on.
        assertTrue(web.isFinishing());
        shadowOf(third).receiveResult(webIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

    /** Phone number, SMS code and a password on the binding screen, then next: logged in, coupons shown. */
    private static void bindPhone(BindPhoneActivity bind) throws Exception {
        ((EditText) bind.findViewById(R.id.xysdk_user_register_phone)).setText(PHONE);
        bind.findViewById(R.id.xysdk_resend_btn).performClick();
        // Waits until StandIn has recorded an SMS code for this number, which is read on the next
        // line.
        UserRegisterDialogTest.idleUntil(() -> StandIn.lastSmsCode(PHONE) != null);
        ((EditText) bind.findViewById(R.id.xysdk_user_register_code)).setText(StandIn.lastSmsCode(PHONE));
        ((EditText) bind.findViewById(R.id.xysdk_set_pwd_se)).setText("secret12");
        bind.findViewById(R.id.xysdk_user_next).performClick();
        UserRegisterDialogTest.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CouponsDialog);
        assertTrue(bind.isFinishing());
        // Exactly one welcome hint so far; the second WeChat test counts on this to expect two
        // later.
        assertEquals(1, hintsShown("登录成功，欢迎 " + PHONE));
    }

    /** How many hints with this text have been shown. */
    private static int hintsShown(String text) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // This counts every dialog shown during the test, dismissed ones too.
            if (dialog instanceof HintDialog && text.equals(text(dialog, R.id.xysdk_tipTextView))) {
                count++;
            }
        }
        return count;
    }

    private static boolean hintShown(String text) {
        // Only the latest dialog counts, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof HintDialog && dialog.isShowing()
                && text.equals(text(dialog, R.id.xysdk_tipTextView));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

}
