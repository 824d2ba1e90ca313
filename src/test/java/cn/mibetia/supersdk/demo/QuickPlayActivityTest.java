package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.view.LoginDialog;
import com.lorretra.xysdk.view.QuickPlayActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickPlayActivityTest {

    @Test
    public void quickPlayGivesATrialAccountShowsAndSavesItThenEntersTheGame() throws Exception {
        // Quick play is offered where appauth names a file that exists on this machine.
        File appFile = File.createTempFile("xyapp", ".path");
        appFile.deleteOnExit();
        HomeActivity home = Drive.startHome("path", appFile.getAbsolutePath());

        home.findViewById(R.id.super_download_size_tv).performClick();
        LoginDialog login = Drive.open(home, LoginDialog.class);
        View quickPlay = login.findViewById(R.id.xysdk_demo_register_btn);
        assertEquals(View.VISIBLE, quickPlay.getVisibility());
        quickPlay.performClick();
        // The trial account comes from the server asynchronously; the notice screen starts once it
        // is answered.
        UserRegisterDialogTest.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        QuickPlayActivity notice = Drive.open(login, QuickPlayActivity.class);
        String username = ((TextView) notice.findViewById(R.id.xysdk_demo_username)).getText().toString();
        String password = ((TextView) notice.findViewById(R.id.xysdk_demo_password)).getText().toString();
        // Trial user names are "xy" and eight digits.
        assertTrue(username, username.matches("xy[0-9]{8}"));
        // The password is shown in clear on the notice, not masked.
        assertNotEquals("********", password);
        assertEquals(username, XYSdkState.gameUserInfo.getUsername());
        // The shown password must not be stored as it is in the "XYSDKUser" preferences.
        assertFalse("kept in clear", RuntimeEnvironment.getApplication().getSharedPreferences("XYSDKUser", 0).getAll().containsValue(password));

        // A second of looper time lets the screenshot be saved and its toast shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith("临时账号截图已保存") && saved.endsWith("screenshot-" + username + ".png"));
        // The toast text after its prefix is the file path; a non-empty file shows the image was
        // written.
        assertTrue(new File(saved.substring("临时账号截图已保存".length())).length() > 0);
        assertEquals("进入游戏", ((TextView) notice.findViewById(R.id.xysdk_enter_game_text)).getText().toString());

        notice.findViewById(R.id.xysdk_enter_game_btn).performClick();
        // Entering the game logs the trial user in; the left button shows once that is done.
        UserRegisterDialogTest.idleUntil(() -> home.findViewById(R.id.super_left_btn).getVisibility() == View.VISIBLE);
        assertEquals("登入成功\n加载数据角色！", ShadowToast.getTextOfLatestToast());
        assertTrue(notice.isFinishing());
    }

}
