package com.lorretra.xysdk.view.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Count-down on the main thread: onTick every countDownInterval ms until millisInFuture has
 * passed, then onFinish once. The last stretch shorter than one interval passes without a tick.
 */
public abstract class AbstractCountDownTimer {

    private static final int MSG = 1;

    private final long millisInFuture;

    private final long countDownInterval;

    private long stopTimeInFuture;

    private boolean cancelled = false;

    private boolean running = false;

    public AbstractCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Also stops a tick that is already queued, because handleMessage checks cancelled under the
     * same lock.
     */
    public final synchronized void cancel() {
        cancelled = true;
        running = false;
        handler.removeMessages(MSG);
    }

    /**
     * Starts, or starts again from the full time when already running.
     */
    public final synchronized AbstractCountDownTimer start() {
        cancelled = false;
        // Drops a pending tick of an earlier run, so two loops never run at once.
        handler.removeMessages(MSG);
        // Zero or negative time finishes at once, on the calling thread, with no tick.
        if (millisInFuture <= 0) {
            running = false;
            onFinish();
            return this;
        }
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes.
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        running = true;
        // The first tick comes at once, with about the full time left.
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }

    public final synchronized boolean isRunning() {
        return running;
    }

    /**
     * Bound to the main looper, so every queued tick and finish runs on the main thread whoever
     * calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (AbstractCountDownTimer.this) {
                if (cancelled) {
                    return;
                }
                long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    running = false;
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // Less than one interval left: wait out the rest and finish with no tick.
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    // The time onTick takes comes off the next wait: with an interval of 1000 and
                    // a 300 ms tick, the next wait is 700.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // onTick may have cancelled or restarted this timer.
                    if (cancelled || hasMessages(MSG)) {
                        return;
                    }
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();
                    // A tick longer than an interval skips the missed ticks: with an interval of
                    // 1000 and a 2500 ms tick, -1500 becomes 500.
                    while (delay < 0) {
                        delay += countDownInterval;
                    }
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
