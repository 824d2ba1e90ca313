/*
 * Closes a download's output file and network stream, each in its own try, so a failure closing
 * one still lets the other close. DownloadTask runs it on a new thread after a finished or
 * cancelled download, and inline after an I/O error.
 */
package com.lorretra.xysdk.tools;

import java.io.InputStream;
import java.io.RandomAccessFile;

final class CloseTask implements Runnable {
    final DownloadTask downloadTask;
    private final RandomAccessFile file;
    private final InputStream stream;

    CloseTask(DownloadTask downloadTask, RandomAccessFile file, InputStream stream) {
        this.downloadTask = downloadTask;
        this.file = file;
        this.stream = stream;
    }

    @Override
    public final void run() {
        if (this.file != null) {
            try {
                this.file.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        if (this.stream != null) {
            try {
                this.stream.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }
}
