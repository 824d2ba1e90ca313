package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.view.GameGiftActivity;
import com.lorretra.xysdk.view.GiftDetailActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A gift's detail, from its row on the game's gifts. */
@RunWith(RobolectricTestRunner.class)
public class GiftDetailActivityTest {

    @Test
    public void theGiftsDetailAndCodeAreShownAndCopied() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // Taken beforehand so that the detail has a code to show.
        String code = standin.StandIn.takeGift(GameGiftActivityTest.GAME, "新手礼包", XYSDK.getUserName());
        GameGiftActivity gifts = GameGiftActivityTest.openFromAccountCenter(home);
        View starter = GameGiftActivityTest.row(gifts, GameGiftActivityTest.GAME + " [新手礼包]");
        ListView list = gifts.findViewById(R.id.xyGameGiftListView);
        list.performItemClick(starter, list.getPositionForView(starter), 0);
        GiftDetailActivity detail = Drive.open(gifts, GiftDetailActivity.class);
        // Title and icon arrive separately; both are waited for before asserts.
        idleUntil(() -> GameGiftActivityTest.text(detail, R.id.xysdk_gift_title).length() > 0
                && RecommendFavoriteActivityTest.loaded((ImageView) detail.findViewById(R.id.xysdk_game_icon)));
        assertEquals("SuperSDK Demo [新手礼包]", GameGiftActivityTest.text(detail, R.id.xysdk_gift_title));
        // One of the 100 codes taken by this user: 99%.
        assertEquals("99%", GameGiftActivityTest.text(detail, R.id.xysdk_gift_count));
        // The deadline is 30 days out by date (below), while 29天 is shown.
        assertEquals("29天", GameGiftActivityTest.text(detail, R.id.xysdk_gift_time));
        assertEquals("金币x1000，体力药水x5", GameGiftActivityTest.text(detail, R.id.xysdk_gift_content));
        assertEquals(LocalDate.now().plusDays(30).toString(), GameGiftActivityTest.text(detail, R.id.xysdk_deadline_date));
        assertEquals("进入游戏后在“设置-兑换码”中输入礼包码", GameGiftActivityTest.text(detail, R.id.xysdk_method));
        // Shown because this user holds a code for the gift.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_show_code).getVisibility());
        assertEquals(code, GameGiftActivityTest.text(detail, R.id.xysdk_code_show));

        detail.findViewById(R.id.xysdk_gift_copy).performClick();
        assertEquals(code, GameGiftActivityTest.clipboard(detail));
        // rewardToasts joins the toasts' texts, each followed by "|"; the last one must be the
        // copy's.
        assertTrue(UserRegisterDialogTest.rewardToasts().endsWith("复制成功|"));
    }

    @Test
    public void aGiftWithNoCodesAtAllShowsNoneLeft() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        GameGiftActivity gifts = GameGiftActivityTest.openGame(home, "星际远征");
        idleUntil(() -> GameGiftActivityTest.row(gifts, "星际远征 [预约礼包]") != null);
        View booking = GameGiftActivityTest.row(gifts, "星际远征 [预约礼包]");
        ListView list = gifts.findViewById(R.id.xyGameGiftListView);
        // A gift with no codes at all opens its detail like any other row.
        list.performItemClick(booking, list.getPositionForView(booking), 0);
        GiftDetailActivity detail = Drive.open(gifts, GiftDetailActivity.class);
        idleUntil(() -> GameGiftActivityTest.text(detail, R.id.xysdk_gift_title).length() > 0);
        assertEquals("星际远征 [预约礼包]", GameGiftActivityTest.text(detail, R.id.xysdk_gift_title));
        // No codes at all: 0% here as on its row.
        assertEquals("0%", GameGiftActivityTest.text(detail, R.id.xysdk_gift_count));
        assertEquals("星舰涂装x1", GameGiftActivityTest.text(detail, R.id.xysdk_gift_content));
    }
}
