package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.daguz.ewan.R;
import com.lorretra.xysdk.XYSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Exit: the back key and the exit button go through SuperPlatform.logout to the demo's own exit
 * dialog; its cancel keeps the game. (Its confirm ends the process with System.exit: not run here.)
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void backKeyAndExitButtonAskAndCancelKeepsTheGame() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();

        // A key-down alone opens the dialog.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog asked = exitDialog();
        // Neutral is cancel here (see exitDialog); positive would end the process.
        asked.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idle so the click's follow-up runs before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(asked.isShowing());

        home.findViewById(R.id.ewan_supersdk_activity_login_top_logo_layout).performClick();
        AlertDialog again = exitDialog();
        // A new dialog each time, not the first one shown again.
        assertNotSame(asked, again);
        again.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        assertFalse(home.isFinishing());
        // Cancelling keeps the login as well as the screen.
        assertTrue(XYSDK.checkLoginStatus());
    }

    /** The exit dialog on screen, after checking its texts and buttons. */
    private static AlertDialog exitDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("CP自带退出框", shadowOf(dialog).getTitle().toString());
        assertEquals("您确定要退出游戏吗?", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        return dialog;
    }
}
