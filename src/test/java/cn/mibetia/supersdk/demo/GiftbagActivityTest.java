package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.view.GameGiftActivity;
import com.lorretra.xysdk.view.GiftDetailActivity;
import com.lorretra.xysdk.view.GiftbagActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gifts the user has taken, from "我的礼包" on the game's gifts. */
@RunWith(RobolectricTestRunner.class)
public class GiftbagActivityTest {

    @Test
    public void theTakenGiftsAreShownCopiedAndOpened() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // A gift of another game: the bag lists the user's gifts of every game, not only the one
        // it is opened from.
        String code = standin.StandIn.takeGift("仙侠奇缘", "节日礼包", XYSDK.getUserName());
        GameGiftActivity gifts = GameGiftActivityTest.openFromAccountCenter(home);
        gifts.findViewById(R.id.xysdk_mygift).performClick();
        GiftbagActivity bag = Drive.open(gifts, GiftbagActivity.class);
        ListView list = bag.findViewById(R.id.xysdk_giftbag_lv);
        // Exactly one row, since one gift was taken.
        idleUntil(() -> list.getChildCount() == 1);
        // Once the list is in, the loading animation and the no-gift note are both hidden.
        assertEquals(View.GONE, bag.findViewById(R.id.xysdk_loading_animation_bottom).getVisibility());
        assertEquals(View.GONE, bag.findViewById(R.id.xysdk_no_gift).getVisibility());
        View row = list.getChildAt(0);
        assertEquals("仙侠奇缘", GameGiftActivityTest.text(row, R.id.xysdk_game_name));
        assertEquals("节日礼包", GameGiftActivityTest.text(row, R.id.xysdk_giftbag_name));
        assertEquals(code, GameGiftActivityTest.text(row, R.id.xysdk_giftbag_code));
        assertEquals("复制", GameGiftActivityTest.text(row, R.id.xysdk_copy_text));

        row.findViewById(R.id.xysdk_giftcode_copy).performClick();
        assertEquals(code, GameGiftActivityTest.clipboard(bag));
        assertTrue(UserRegisterDialogTest.rewardToasts().endsWith("复制成功|"));

        // The row itself opens the detail with gift name and code; the copy button only copies.
        row.performClick();
        Intent detail = shadowOf(bag).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("节日礼包", detail.getStringExtra("giftName"));
        assertEquals(code, detail.getStringExtra("code"));
    }
}
