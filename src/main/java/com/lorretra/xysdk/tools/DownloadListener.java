package com.lorretra.xysdk.tools;

/**
 * Progress of a {@link DownloadTask}: status 1 running (speed, downloaded, total), 2 failed,
 * 3 finished, 4 stopped.
 */
public interface DownloadListener {
    /**
     * Called on the downloading thread, so implementations move any UI work elsewhere.
     */
    void onProgress(int status, long speed, long downloaded, long total);
}
