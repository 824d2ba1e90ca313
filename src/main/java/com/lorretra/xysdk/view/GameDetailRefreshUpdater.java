/*
 * Stores a fetched game detail on the owning activity and refreshes the detail header from it: the
 * download button, the icon, the name and a combined size and download-count line. The button
 * state depends on whether the package is installed. If it is not installed, the state comes from
 * the download task manager's record for that package, compared by APK size. The runnable touches
 * views, so it has to run on the UI thread.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.bean.GameDetailEntity;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.download.DownloadInfo;

/**
 * 游戏详情界面更新
 */
final class GameDetailRefreshUpdater implements Runnable {
    /**
     * Null when no detail was produced; run then returns before changing anything, including the
     * activity's stored detail.
     */
    private final GameDetailEntity detail;
    final GameDetailRefreshCallback owner;

    GameDetailRefreshUpdater(GameDetailRefreshCallback owner, GameDetailEntity detail) {
        this.owner = owner;
        this.detail = detail;
    }

    @Override
    public final void run() {
        if (detail == null) {
            return;
        }

        // Stored first because the lookups below read the detail back through
        // owner.activity.gameDetail rather than through this field.
        owner.activity.gameDetail = detail;
        if (!XYSdkState.isPackageInstalled(owner.activity, detail.getApp().getPackagename())) {
            DownloadInfo info = owner.activity.downloadTaskManager.getDownloadInfo(owner.activity.gameDetail.getApp().getPackagename());
            // A record whose APK size string equals the listed size shows the install label. No
            // record shows the download label. A record with a different size shows the waiting
            // label.
            if (info != null && info.getApkSize().equals(owner.activity.gameDetail.getApp().getSize())) {
                owner.activity.downloadButton.setText("安装");
            } else if (info == null) {
                owner.activity.downloadButton.setText("下载");
            } else if (!info.getApkSize().equals(owner.activity.gameDetail.getApp().getSize())) {
                owner.activity.downloadButton.setText("等待中");
            }
        } else {
            // An installed game whose name equals XYSdkState.appName hides the button; any other
            // installed game shows it. Both cases get the launch label.
            if (XYSdkState.appName.equals(detail.getApp().getName())) {
                owner.activity.downloadButton.setVisibility(View.GONE);
            } else {
                owner.activity.downloadButton.setVisibility(View.VISIBLE);
            }
            owner.activity.downloadButton.setText("启动");
        }
        owner.activity.imageLoader.displayImage(owner.activity.iconView, detail.getApp().getIcon());
        owner.activity.gameNameView.setText(detail.getApp().getName());
        owner.activity.sizeView.setText(GameGiftActivity.formatSizeAndCount(detail.getApp().getSize(), detail.getApp().getDownloadTimes()));
    }
}
