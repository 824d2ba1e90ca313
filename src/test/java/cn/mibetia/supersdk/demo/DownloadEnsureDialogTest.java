package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.DownloadEnsureDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The offer to download the market app, shown after login as the float window's download entry
 * (FloatDownloadClickListener) shows it when the device property is "123"; the float window's own
 * layout comes with its issue.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadEnsureDialogTest {

    @Test
    public void theMarketAppIsDownloadedAndOffered() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // Shown directly, as the float window's download entry would show it.
        new DownloadEnsureDialog(home).show();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof DownloadEnsureDialog);

        // Confirming closes the offer at once; the download itself runs below.
        offer.findViewById(R.id.xysdk_ensure).performClick();
        assertFalse(offer.isShowing());
        RecommendFavoriteActivityTest.runDownload(home);
        // The empty check comes first, as last() on an empty list would throw.
        idleUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty()
                && "download_success".equals(last(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).getAction()));
        Intent done = last(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
        assertEquals("com.lorretra.xymarket", done.getStringExtra("packageName"));
        assertEquals("bigview", done.getStringExtra("downloadFrom"));
        RecommendFavoriteActivityTest.assertDownloadedAndOffered("逍遥市场");
    }

    /**
     * The list must not be empty: get(-1) throws.
     */
    static Intent last(java.util.List<Intent> intents) {
        return intents.get(intents.size() - 1);
    }
}
