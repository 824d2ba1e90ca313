package com.lorretra.xysdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.daguz.ewan.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HintDialogTest {

    /**
     * JUnit makes a new instance for each test, so each test's count starts at 0.
     */
    private final int[] calls = new int[1];

    private final HintCallback countingCallback = new HintCallback() {
        @Override
        public void aftertClick() {
            calls[0]++;
        }
    };

    private static Activity startedActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void progressHintShowsSpinningIconUntilDismissed() {
        HintDialog dialog = new HintDialog(startedActivity(), "XYSDKHintDialogTransparent");
        dialog.showDialog(HintDialog.DIALOG_LOADING, HintDialog.DIALOG_CENTER, "");
        // Five seconds pass and the loading hint still shows, because it has no timeout of its
        // own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertTrue(dialog.isShowing());
        ImageView icon = (ImageView) dialog.findViewById(R.id.xysdk_img);
        // The icon carries an animation while the hint shows.
        assertNotNull(icon.getAnimation());

        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void timedHintShowsTextThenHidesAndCallsBackAfterItsTime() {
        HintDialog dialog = new HintDialog(startedActivity(), "XYSDKHintDialog");
        dialog.showDialogTimeout(HintDialog.DIALOG_ERROR, "网络连接失败", 1500L, countingCallback);

        assertTrue(dialog.isShowing());
        assertEquals("网络连接失败", ((TextView) dialog.findViewById(R.id.xysdk_tipTextView)).getText().toString());

        // One millisecond short of the 1500 ms timeout, there is no callback and the hint still
        // shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertEquals(0, calls[0]);
        assertTrue(dialog.isShowing());

        // At exactly 1500 ms the hint hides and the callback runs once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, calls[0]);
        assertFalse(dialog.isShowing());

        // Later time passing must not call back again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, calls[0]);
    }

    @Test
    public void hintForDestroyedActivityIsDropped() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        HintDialog dialog = new HintDialog(controller.get(), "XYSDKHintDialog");
        // The activity is destroyed before the hint is asked for.
        controller.pause().stop().destroy();

        dialog.showDialogTimeout(HintDialog.DIALOG_INFO, "hint", 1500L, countingCallback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertFalse(dialog.isShowing());
        assertEquals(0, calls[0]);
    }
}
