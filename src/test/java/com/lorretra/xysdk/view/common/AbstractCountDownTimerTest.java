package com.lorretra.xysdk.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbstractCountDownTimerTest {

    private final List<Long> ticks = new ArrayList<>();

    private int finishes;

    /**
     * 3000 ms in all, in 1000 ms steps: ticks come at 0, 1000 and 2000 ms, and the finish at 3000
     * ms.
     */
    private final AbstractCountDownTimer timer = new AbstractCountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down, so the third tick reads 1.
            ticks.add(millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            finishes++;
        }
    };

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void ticksEachIntervalThenFinishesOnce() {
        timer.start();
        assertTrue(timer.isRunning());

        advance(2999);
        assertEquals(3, ticks.size());
        assertEquals(Long.valueOf(1), ticks.get(2));
        assertEquals(0, finishes);

        // There is no tick with 0 ms left, and onFinish runs once.
        advance(10000);
        assertEquals(3, ticks.size());
        assertEquals(1, finishes);
        assertFalse(timer.isRunning());
    }

    @Test
    public void cancelStopsTicksAndFinish() {
        timer.start();
        advance(1500);
        // Cancelled after the ticks at 0 and 1000 ms, so neither a third tick nor onFinish
        // follows.
        timer.cancel();
        advance(10000);

        assertEquals(2, ticks.size());
        assertEquals(0, finishes);
        assertFalse(timer.isRunning());
    }
}
