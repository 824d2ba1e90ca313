package com.lorretra.xysdk.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.DownloadListener;
import com.lorretra.xysdk.tools.DownloadTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载服务。Action "com.lorretra.xysdk.startdownload" 带 "downloadInfo" 时下载该 apk 到 Download 目录，
 * 并广播 "download_progress"（"progress" 如 "45%"）、"download_success" 或 "download_fail"，
 * 每个广播都带 "packageName" 和 "downloadFrom"。下载完成后保存记录并打开安装界面。
 */
public class DownloadService extends Service {
    /**
     * 正在下载的任务，按包名；同一包名下载中时不再重复下载。界面在下载失败或安装完成时移除对应项。
     */
    public static Map<String, DownloadTask> downloadingTasks = new ConcurrentHashMap<>();

    private Handler handler;

    private DownloadTaskManager downloadTaskManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // TaskListener posts here, so broadcasts, map removals and saving all run on the main
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.downloadTaskManager = new DownloadTaskManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it works only through started intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started plainly (at SDK init) the service only waits for downloads.
        if (intent != null && "com.lorretra.xysdk.startdownload".equals(intent.getAction())) {
            DownloadInfo info = (DownloadInfo) intent.getSerializableExtra("downloadInfo");
            // TaskListener removes entries on the main thread as well, so this check and the put
            // cannot interleave with those removals.
            if (!downloadingTasks.containsKey(info.getPackageName())) {
                TaskListener listener = new TaskListener(info);
                // The task and its listener need each other. The field is set before the thread
                // starts, so every posted report sees it.
                listener.task = new DownloadTask(info.getDownloadURL(), info.getName() + ".apk", listener);
                downloadingTasks.put(info.getPackageName(), listener.task);
                // Each download runs on its own thread.
                new Thread(listener.task).start();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void sendStatus(String action, DownloadInfo info, String progress) {
        Intent intent = new Intent(action);
        // Limiting the broadcast to this package keeps it inside the app.
        intent.setPackage(getPackageName());
        intent.putExtra("packageName", info.getPackageName());
        intent.putExtra("downloadFrom", info.getFromType());
        // Only progress broadcasts carry "progress"; fail and success broadcasts leave it out.
        if (progress != null) {
            intent.putExtra("progress", progress);
        }
        sendBroadcast(intent);
    }

    /**
     * Receives the {@link DownloadTask}'s reports on its thread and handles them on the main thread:
     * 1 running (speed, downloaded, total), 2 failed, 3 finished.
     */
    final class TaskListener implements DownloadListener {
        private final DownloadInfo info;

        DownloadTask task;

        TaskListener(DownloadInfo info) {
            this.info = info;
        }

        @Override
        public void onProgress(final int status, long speed, final long downloaded, final long total) {
            // Reports arrive on the download thread; the work is moved to the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == 1) {
                        // The value is multiplied as a long before dividing, so 4,500,000 of
                        // 10,000,000 bytes gives 45, sent as "45%".
                        sendStatus("download_progress", info, (int) (downloaded * 100L / total) + "%");
                    } else if (status == 2) {
                        // Removed before the broadcast so that the package can be requested again.
                        downloadingTasks.remove(info.getPackageName());
                        sendStatus("download_fail", info, null);
                    } else if (status == 3) {
                        downloadingTasks.remove(info.getPackageName());
                        // Saved before the success broadcast, so a receiver that looks up the
                        // record already finds it.
                        downloadTaskManager.saveDownloadInfo(info);
                        sendStatus("download_success", info, null);
                        // Installs from the task's own save path.
                        AppUtils.installApk(DownloadService.this, task.getSavePath());
                    }
                }
            });
        }
    }
}
