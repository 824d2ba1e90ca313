package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.idleUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.AllGiftsActivity;
import com.lorretra.xysdk.view.GameGiftActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** All games that have gifts, from the quick-get entry under the game's gifts. */
@RunWith(RobolectricTestRunner.class)
public class AllGiftsActivityTest {

    static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void theGamesWithGiftsAreShownAndOneOpensItsGifts() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        GameGiftActivity gifts = GameGiftActivityTest.openFromAccountCenter(home);
        // the quick-get entry in the list's footer
        gifts.findViewById(R.id.xyGameGiftListView).findViewById(R.id.xysdk_quick_get).performClick();
        AllGiftsActivity all = Drive.open(gifts, AllGiftsActivity.class);
        GridView grid = all.findViewById(R.id.xyAllGiftGridView);
        // The grid fills in the background. Reading cells before all 3 exist, and before the
        // second icon has loaded, would fail at random.
        idleUntil(() -> grid.getChildCount() == 3
                && RecommendFavoriteActivityTest.loaded((ImageView) grid.getChildAt(1).findViewById(R.id.gift_item_gameicon)));
        assertEquals("SuperSDK Demo", text(grid.getChildAt(0), R.id.gift_item_gamename));
        assertEquals("2", text(grid.getChildAt(0), R.id.gift_item_giftcount));
        View other = grid.getChildAt(1);
        assertEquals("仙侠奇缘", text(other, R.id.gift_item_gamename));
        assertEquals("2", text(other, R.id.gift_item_giftcount));

        // Position 1 is the second game, so the gifts screen that opens is for that game and not
        // the current one.
        grid.performItemClick(other, 1, 1);
        GameGiftActivity game = Drive.open(all, GameGiftActivity.class);
        // The festival row shows up only once the list has loaded, so the starter row is read
        // after it.
        idleUntil(() -> GameGiftActivityTest.row(game, "仙侠奇缘 [节日礼包]") != null);
        assertEquals("仙侠奇缘", GameGiftActivityTest.text(game, R.id.xyGameNameTextView));
        View starter = GameGiftActivityTest.row(game, "仙侠奇缘 [新手礼包]");
        assertEquals("灵石x200，经验丹x10", GameGiftActivityTest.text(starter, R.id.xysdk_gift_content));
        assertEquals("领 取", GameGiftActivityTest.text(starter, R.id.xysdk_get));
    }
}
