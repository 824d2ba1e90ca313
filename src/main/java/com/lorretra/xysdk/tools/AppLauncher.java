package com.lorretra.xysdk.tools;

import android.os.Handler;

/**
 * Removes a downloaded package file once it is installed or no longer wanted, off the main thread.
 */
public final class AppLauncher {
    /**
     * The wait between delete attempts, 3 seconds.
     */
    private static final long RETRY_DELAY_MILLIS = 3000;

    public static void cleanupApk(String filePath, Handler handler) {
        // Each attempt gets a new thread, so the caller's thread never waits on the file system.
        new Thread(new FileDeleteTask(filePath, handler)).start();
    }

    // The file may still be held open by the installer: try again a little later.
    static void retryDelete(final String filePath, final Handler handler) {
        // The delay runs on the handler's looper; only the next attempt's thread touches the file.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cleanupApk(filePath, handler);
            }
        }, RETRY_DELAY_MILLIS);
    }
}
