/*
 * Downloads a URL into a named file under the external storage Download folder, on whatever thread
 * calls run. It streams the response to the file in 1 KB reads, reports progress about every 512
 * KB, and ends with one onProgress status: 3 when the stream ends, 4 after cancel(), 2 after
 * repeated I/O failures. Any IOException closes the current file and stream and starts over with
 * an empty file. cancel() may be called from another thread; the volatile flag is checked between
 * reads.
 */
package com.lorretra.xysdk.tools;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载
 */
public final class DownloadTask implements Runnable {
    private String url;

    private String savePath;

    private DownloadListener listener;

    /**
     * Written by cancel() on another thread and read by the download loop, hence volatile.
     */
    private volatile boolean cancelled;

    /**
     * Kilobytes per second over the most recent progress interval.
     */
    private volatile long speed;

    private String fileName;

    /**
     * Failed attempts so far; a failure while it is already 6 ends the task, so there are seven
     * attempts in all.
     */
    private int retryCount;

    /**
     * Percentage string from the latest progress report.
     */
    private String progressText;

    public DownloadTask(String url, String fileName, DownloadListener listener) {
        this.url = url;
        this.fileName = fileName;
        this.retryCount = 0;
        // Ends with a separator and names the folder until a download finishes.
        this.savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Download" + File.separator;
        this.listener = listener;
        this.cancelled = false;
    }

    public final String getSavePath() {
        return this.savePath;
    }

    /**
     * 下载取消
     */
    public final void cancel() {
        if (!this.cancelled) {
                this.cancelled = true;
        }
    }

    /**
     * 下载
     */
    @Override
    public final void run() {
        long curTimestamp;
        while (true) {
            RandomAccessFile raf = null;
            InputStream connectioninput = null;
            try {
                File outputFile = new File(this.savePath, this.fileName);
                // A missing folder that cannot be created sends this attempt into the retry path.
                if (!outputFile.getParentFile().isDirectory() && !outputFile.getParentFile().mkdirs()) {
                    throw new IOException("cannot create download folder");
                } else {
                    // Every attempt starts from an empty file; bytes from an earlier attempt are
                    // not reused.
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }

                    // "rwd" mode writes file content to storage synchronously on each write.
                    raf = new RandomAccessFile(outputFile, "rwd");
                    HttpURLConnection connection = (HttpURLConnection) (new URL(this.url)).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setUseCaches(true);
                    connection.connect();
                    connectioninput = connection.getInputStream();
                    byte[] buffer = new byte[1024];
                    // total is -1 when the server sends no length.
                    long total = (long) connection.getContentLength();
                    long startstamp = System.currentTimeMillis();
                    long downloadedSize = 0L;
                    long lastDownload = 0L;

                    while (true) {
                        int containNum;
                        // The loop ends at end of stream or once cancelled; a cancel takes effect
                        // after the current read returns, which may wait up to the 5 s read
                        // timeout.
                        if ((containNum = connectioninput.read(buffer)) != -1 && !this.cancelled) {
                            raf.write(buffer, 0, containNum);
                            downloadedSize += (long) containNum;
                            long increase = downloadedSize - lastDownload;
                            // report progress every 512 KB
                            if (increase > 524288L) {
                                curTimestamp = System.currentTimeMillis();
                                // Bytes in the interval times 1000 over elapsed ms times 1024,
                                // e.g. 600,000 bytes in 1,000 ms gives 600000000 / 1024000 = 585.
                                this.speed = increase * 1000L / ((curTimestamp - startstamp) * 1024L);
                                // e.g. 5,000,000 of 20,000,000 bytes gives "25%".
                                this.progressText = (int) (downloadedSize * 100L / total) + "%";
                                if (this.listener != null) {
                                    this.listener.onProgress(1, this.speed, downloadedSize, total);
                                }

                                // Both baselines move here, so the next speed covers only the next
                                // interval.
                                lastDownload = downloadedSize;
                                startstamp = curTimestamp;
                            }

                            continue;
                        }

                        // Only a finished file's path replaces the folder, so a retry after an
                        // error still downloads into the folder.
                        this.savePath = outputFile.getAbsolutePath();
                        if (this.cancelled) {
                            if (this.listener != null) {
                                this.listener.onProgress(4, 0L, 0L, 0L);
                            }
                        } else if (this.listener != null) {
                            this.listener.onProgress(3, 0L, 0L, 0L);
                        }

                        (new Thread(new CloseTask(this, raf, connectioninput))).start();
                        return;
                    }
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
                // Releases this attempt's handles before the next loop opens new ones.
                new CloseTask(this, raf, connectioninput).run();
                if (this.retryCount > 5) {
                    if (this.listener != null) {
                        this.listener.onProgress(2, 0L, 0L, 0L);
                    }

                    return;
                }

                ++this.retryCount;
            }
        }
    }

}
