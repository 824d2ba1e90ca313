/*
 * Applies a loaded game detail to the activity. It stores the entity, sets the download button's
 * label from install and download state, and fills in the icon, name and size. The labels it
 * writes are the values GiftDownloadClickListener compares against later.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.bean.GameDetailEntity;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.download.DownloadInfo;

final class GameDetailUpdater implements Runnable {
	final GameDetailCallback owner;
	private final GameDetailEntity entity;
	
	GameDetailUpdater(GameDetailCallback owner, GameDetailEntity entity) {
		this.owner = owner;
		this.entity = entity;
	}

	@Override
	public final void run() {
		// A null entity leaves the screen unchanged.
		if (this.entity == null) {
			return;
		}

		this.owner.activity.gameDetail = this.entity;
		if (XYSdkState.isPackageInstalled(this.owner.activity, this.entity.getApp().getPackagename())) {
			// The button is hidden when the game is the host app itself.
			if (XYSdkState.appName.equals(this.entity.getApp().getName())) {
				this.owner.activity.downloadButton.setVisibility(View.GONE);
			} else {
				this.owner.activity.downloadButton.setVisibility(View.VISIBLE);
			}
			
			// Launch label, shown for any installed package.
			this.owner.activity.downloadButton.setText("启动");
		} else {
			DownloadInfo info = this.owner.activity.downloadTaskManager.getDownloadInfo(this.owner.activity.gameDetail.getApp().getPackagename());
			// A stored download whose APK size matches the game's size is labelled install; no
			// record gives download, and a size mismatch gives waiting.
			if (info != null && info.getApkSize().equals(this.owner.activity.gameDetail.getApp().getSize())) {
				this.owner.activity.downloadButton.setText("安装");
			} else if (info == null) {
				this.owner.activity.downloadButton.setText("下载");
			} else if (!info.getApkSize().equals(this.owner.activity.gameDetail.getApp().getSize())) {
				this.owner.activity.downloadButton.setText("等待中");
			}
		}

		this.owner.activity.imageLoader.displayImage(this.owner.activity.iconView, this.entity.getApp().getIcon());
		this.owner.activity.gameNameView.setText(this.entity.getApp().getName());
		this.owner.activity.sizeView.setText(GameGiftActivity.formatSizeAndCount(this.entity.getApp().getSize(), this.entity.getApp().getDownloadTimes()));
	}
}
