package com.lorretra.xysdk.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 已下载完成的任务记录，按包名保存在 SharedPreferences 中；界面据此把按钮显示为“安装”。
 */
public class DownloadTaskManager {
    private final SharedPreferences preferences;

    public DownloadTaskManager(Context context) {
        // This private file holds one key per package name, and each value is the info as JSON.
        this.preferences = context.getSharedPreferences("xysdk_download", Context.MODE_PRIVATE);
    }

    /**
     * @return 该包名的下载记录，没有时为 null
     */
    public DownloadInfo getDownloadInfo(String packageName) {
        String json = this.preferences.getString(packageName, null);
        if (json == null) {
            return null;
        }
        // Fields missing from the stored JSON stay null.
        return new Gson().fromJson(json, DownloadInfo.class);
    }

    public void saveDownloadInfo(DownloadInfo info) {
        // Saving again under the same package name replaces the earlier record.
        this.preferences.edit().putString(info.getPackageName(), new Gson().toJson(info)).apply();
    }

    public void removeDownload(String packageName) {
        this.preferences.edit().remove(packageName).apply();
    }
}
