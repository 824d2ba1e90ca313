package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;

import com.daguz.ewan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Share and shake: the XY channel has neither, and the game's listener hears onFail. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareAndShakeFailOnThisChannel() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // Counted from here, because logging in has already shown toasts.
        int shown = ShadowToast.shownToastCount();

        home.findViewById(R.id.super_user_agreement_cb).performClick();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("分享失败!", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.super_title_bar).performClick();
        assertEquals(shown + 2, ShadowToast.shownToastCount());
        assertEquals("分享失败!", ShadowToast.getTextOfLatestToast());

        home.findViewById(com.daguz.xyaz.R.id.rootView).performClick();
        // This button shows no toast; the count stays at two.
        assertEquals(shown + 2, ShadowToast.shownToastCount());
    }
}
