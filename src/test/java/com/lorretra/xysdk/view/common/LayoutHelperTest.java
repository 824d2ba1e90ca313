package com.lorretra.xysdk.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daguz.ewan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LayoutHelperTest {

    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void touch(View view, int action) {
        // A touch at (1, 1), inside the view.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int backgroundRes(View view) {
        // Compares backgrounds by the resource id they came from, not by Drawable instance.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void setSizeSetsLayoutWidthAndHeightInPixels() {
        LinearLayout parent = new LinearLayout(activity);
        View child = new View(activity);
        // Starts at 10 x 10 so that both assertions show setSize replaced the values.
        parent.addView(child, new LinearLayout.LayoutParams(10, 10));

        // 161 is taken as pixels unchanged, and WRAP_CONTENT passes through.
        LayoutHelper.setSize(child, 161, LinearLayout.LayoutParams.WRAP_CONTENT);

        assertEquals(161, child.getLayoutParams().width);
        assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, child.getLayoutParams().height);
    }

    @Test
    public void pressEffectSwapsSolidGreenWhileTouchedAndKeepsClicks() {
        LinearLayout button = new LinearLayout(activity);
        // Attached at 100 x 100; the idle lays it out so the touch lands inside it.
        activity.setContentView(button, new LinearLayout.LayoutParams(100, 100));
        shadowOf(Looper.getMainLooper()).idle();
        boolean[] clicked = new boolean[1];
        // The listener is set before setPressEffect, so the test shows the press effect keeps it
        // working.
        button.setOnClickListener(v -> clicked[0] = true);
        LayoutHelper.setPressEffect(activity, button);

        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.xysdk_shape_green_solid_click, backgroundRes(button));
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.xysdk_shape_green_solid, backgroundRes(button));

        // Android posts the click on ACTION_UP, so the looper has to run before it arrives.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked[0]);
    }

    @Test
    public void pressEffectWithTextChangesBackgroundAndLabelColour() {
        LinearLayout button = new LinearLayout(activity);
        TextView label = new TextView(activity);
        LayoutHelper.setPressEffectWithText(activity, button, label);

        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.xysdk_shape_green_click, backgroundRes(button));
        assertEquals(activity.getColor(R.color.xysdk_clause_text), label.getCurrentTextColor());

        touch(button, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.xysdk_shape_green, backgroundRes(button));
        assertEquals(activity.getColor(R.color.xysdk_btn_theme_green), label.getCurrentTextColor());
    }

    @Test
    public void continuousRewardShowsAToastOnlyWithSomethingToReport() {
        // With both numbers zero there is nothing to report and no toast is shown.
        LayoutHelper.showContinuousReward(activity, 0, 0);
        assertEquals(0, ShadowToast.shownToastCount());

        LayoutHelper.showContinuousReward(activity, 20, 5);
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
