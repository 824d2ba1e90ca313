package com.lorretra.xysdk.download;

import java.io.Serializable;

/**
 * 一个下载任务：应用名、下载地址、包名、保存目录、apk 大小、进度、图标和来源（gift / recommend / bigview）。
 * 随 Intent 的 "downloadInfo" 传给 {@link DownloadService}，下载完成后由 {@link DownloadTaskManager} 保存。
 */
public class DownloadInfo implements Serializable {
    private String name;

    private String downloadURL;

    /**
     * This is the key of DownloadService's downloading map and of the saved record, so two infos
     * with one package name share both.
     */
    private String packageName;

    /**
     * Fields without getters still count: Gson writes every field into the saved record.
     */
    private String savePath;

    private String apkSize;

    private String progress;

    private String iconUrl;

    /**
     * Sent back as "downloadFrom" in every status broadcast.
     */
    private String fromType;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadURL() {
        return this.downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getApkSize() {
        return this.apkSize;
    }

    public void setApkSize(String apkSize) {
        this.apkSize = apkSize;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getFromType() {
        return this.fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }
}
