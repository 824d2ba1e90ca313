/*
 * Deletes a regular file at a path and, if the delete fails, passes the path and handler to
 * AppLauncher.retryDelete for another attempt; a missing path or a directory is left alone, and
 * exceptions are only logged.
 */
package com.lorretra.xysdk.tools;

import android.os.Handler;

import java.io.File;

final class FileDeleteTask implements Runnable {
    private final String filePath;

    private final Handler handler;

    FileDeleteTask(String filePath, Handler handler) {
        this.filePath = filePath;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            File theTargetFile = new File(filePath);
            if (theTargetFile.exists() && (theTargetFile.isFile()) && !theTargetFile.delete()) {
                AppLauncher.retryDelete(filePath, handler);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
