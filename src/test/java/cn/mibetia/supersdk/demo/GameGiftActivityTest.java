package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.view.GameGiftActivity;
import com.lorretra.xysdk.view.GiftCodeDialog;
import com.lorretra.xysdk.view.GiftDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/**
 * The game's gifts after login, opened with the intent the account center's gift entry
 * (AccountGiftClickListener) sends; the center's own layout comes with its issue. The stand-in's
 * demo game has a "新手礼包" of 100 codes and a "限量礼包" of one.
 */
@RunWith(RobolectricTestRunner.class)
public class GameGiftActivityTest {

    static final String GAME = "SuperSDK Demo";

    /** The game gift screen as the account center's gift entry opens it, once its gifts are in. */
    static GameGiftActivity openFromAccountCenter(Activity home) throws InterruptedException {
        // The parent extra says where the screen was opened from; with "account-gamegift" it shows
        // the logged-in game's own gifts.
        Intent intent = new Intent(home, GameGiftActivity.class).putExtra("parent", "account-gamegift");
        GameGiftActivity gifts = Robolectric.buildActivity(GameGiftActivity.class, intent).setup().get();
        // Rows and game name are both waited for before anything is read; the limited gift's row
        // is the one looked for.
        idleUntil(() -> row(gifts, GAME + " [限量礼包]") != null && text(gifts, R.id.xyGameNameTextView).equals(GAME));
        return gifts;
    }

    /** The shown gift row whose title is title, or null. */
    static View row(Activity screen, String title) {
        // Only the rows the ListView has laid out are searched, so a gift scrolled out of view
        // gives null.
        ListView list = screen.findViewById(R.id.xyGameGiftListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.xysdk_gift_name);
            if (name != null && name.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the first item of the primary clip, so something must have been copied before.
     */
    static String clipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void theGamesGiftsAreShownAndOneIsTaken() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        GameGiftActivity gifts = openFromAccountCenter(home);
        assertEquals("getgamegifts", StandIn.lastRequest("/new_market/getgamegifts.php").get("action"));
        assertEquals("1M / 12万", text(gifts, R.id.xySizeTextView));
        assertEquals("启动", text(gifts, R.id.xyDownloadTextView));
        View starter = row(gifts, GAME + " [新手礼包]");
        // 100 codes and none taken: 100% left.
        assertEquals("剩余100%", text(starter, R.id.tv_gift_count));
        assertEquals("金币x1000，体力药水x5", text(starter, R.id.xysdk_gift_content));
        assertEquals("领 取", text(starter, R.id.xysdk_get));

        starter.findViewById(R.id.xysdk_gift_get).performClick();
        // The code dialog comes only after the server answers, so it is waited for.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof GiftCodeDialog);
        GiftCodeDialog dialog = (GiftCodeDialog) ShadowDialog.getLatestDialog();
        String code = ((TextView) dialog.findViewById(R.id.tv_gift_code)).getText().toString();
        // takeGift for a user who already holds a code gives back that same code.
        assertEquals(StandIn.takeGift(GAME, "新手礼包", XYSDK.getUserName()), code);
        assertEquals("已领取", text(starter, R.id.xysdk_get));
        assertFalse(starter.findViewById(R.id.xysdk_gift_get).isClickable());

        // Copying puts the code on the clipboard and closes the dialog.
        dialog.findViewById(R.id.ll_copy_code).performClick();
        assertEquals(code, clipboard(home));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aNamedGamesDetailIsShownAndTheGameDownloaded() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // as the all-gifts grid opens a game (AllGiftsActivity.onItemClick)
        Intent intent = new Intent(home, GameGiftActivity.class).putExtra("parent", "account-gamegift-allgift")
                .putExtra("gameName", "仙侠奇缘");
        GameGiftActivity gifts = Robolectric.buildActivity(GameGiftActivity.class, intent).setup().get();
        ImageView icon = gifts.findViewById(R.id.xyAppIconImageView);
        idleUntil(() -> row(gifts, "仙侠奇缘 [节日礼包]") != null && RecommendFavoriteActivityTest.loaded(icon));
        assertEquals("仙侠奇缘", text(gifts, R.id.xyGameNameTextView));
        assertEquals("1M / 250万", text(gifts, R.id.xySizeTextView));
        TextView download = gifts.findViewById(R.id.xyDownloadTextView);
        assertEquals("下载", download.getText().toString());

        // The label runs 下载, 等待中, 安装, 启动 as the download is queued, finished and the app
        // installed.
        download.performClick();
        assertEquals("等待中", download.getText().toString());
        RecommendFavoriteActivityTest.runDownload(gifts);
        idleUntil(() -> download.getText().toString().equals("安装"));
        RecommendFavoriteActivityTest.assertDownloadedAndOffered("仙侠奇缘");

        RecommendFavoriteActivityTest.install(gifts, "com.vendor.xianxia");
        idleUntil(() -> download.getText().toString().equals("启动"));
    }

    @Test
    public void aGiftAlreadyTakenShowsTakenAndItsCode() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // Taken on the server before the screen opens, so the row shows it as taken from the first
        // load.
        String code = StandIn.takeGift(GAME, "新手礼包", XYSDK.getUserName());
        GameGiftActivity gifts = openFromAccountCenter(home);
        View starter = row(gifts, GAME + " [新手礼包]");
        assertEquals("已领取", text(starter, R.id.xysdk_get));
        assertFalse(starter.findViewById(R.id.xysdk_gift_get).isClickable());

        ListView list = gifts.findViewById(R.id.xyGameGiftListView);
        // The row of a taken gift opens its detail, with the code passed along.
        list.performItemClick(starter, list.getPositionForView(starter), 0);
        Intent detail = shadowOf(gifts).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(code, detail.getStringExtra("code"));
    }

    @Test
    public void aGiftWithNoneLeftIsRefusedAndShownGone() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        GameGiftActivity gifts = openFromAccountCenter(home);
        View limited = row(gifts, GAME + " [限量礼包]");
        // The count read at load; the screen is not refreshed when another player takes the code.
        assertEquals("剩余100%", text(limited, R.id.tv_gift_count));
        // meanwhile another player takes the only code
        assertNotNull(StandIn.takeGift(GAME, "限量礼包", "another-player"));

        // The server refuses the tap; the refusal shows as a toast and no code dialog opens.
        limited.findViewById(R.id.xysdk_gift_get).performClick();
        idleUntil(() -> UserRegisterDialogTest.rewardToasts().endsWith("领取失败|"));
        // The latest dialog may be none or some other, only not a code dialog.
        assertTrue(ShadowDialog.getLatestDialog() == null || !(ShadowDialog.getLatestDialog() instanceof GiftCodeDialog));

        // Opening the screen again loads the count the server now has.
        GameGiftActivity again = openFromAccountCenter(home);
        View gone = row(again, GAME + " [限量礼包]");
        assertEquals("已抢光", text(gone, R.id.xysdk_get));
        assertEquals("剩余0%", text(gone, R.id.tv_gift_count));
        assertFalse(gone.findViewById(R.id.xysdk_gift_get).isClickable());
    }

    /** As the all-gifts grid opens a game (AllGiftsActivity.onItemClick). */
    static GameGiftActivity openGame(Activity home, String gameName) {
        Intent intent = new Intent(home, GameGiftActivity.class).putExtra("parent", "account-gamegift-allgift")
                .putExtra("gameName", gameName);
        return Robolectric.buildActivity(GameGiftActivity.class, intent).setup().get();
    }

    @Test
    public void aGiftWithNoCodesAtAllIsShownGone() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        GameGiftActivity gifts = openGame(home, "星际远征");
        idleUntil(() -> row(gifts, "星际远征 [预约礼包]") != null);
        View booking = row(gifts, "星际远征 [预约礼包]");
        assertEquals("剩余0%", text(booking, R.id.tv_gift_count));
        assertEquals("已抢光", text(booking, R.id.xysdk_get));
    }

    /**
     * Installed as a package with nothing to launch, so 启动 shows yet no screen starts.
     */
    @Test
    public void anInstalledGameWithNothingToLaunchIsNotStarted() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        RecommendFavoriteActivityTest.install(home, "com.vendor.xianxia");
        GameGiftActivity gifts = openGame(home, "仙侠奇缘");
        TextView start = gifts.findViewById(R.id.xyDownloadTextView);
        idleUntil(() -> start.getText().toString().equals("启动"));

        start.performClick();
        assertNull(shadowOf(gifts).getNextStartedActivity());
    }
}
