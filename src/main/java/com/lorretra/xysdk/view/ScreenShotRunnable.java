package com.lorretra.xysdk.view;

/**
 * Saves a picture of the quick-play screen, with the trial account's name and password, once the
 * screen has been drawn.
 */
final class ScreenShotRunnable implements Runnable {
    final QuickPlayActivity activity;

    ScreenShotRunnable(QuickPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The work is the activity's static saveScreenshot; this only carries the activity to it.
        QuickPlayActivity.saveScreenshot(activity);
    }
}
