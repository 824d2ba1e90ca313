/*
 * Acts on the game gift screen's download button, using its current label as the state. Download
 * starts the DownloadService, launch opens the installed app, and install hands the saved APK to
 * the installer. The labels are written by GameDetailUpdater and by this listener.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.download.DownloadInfo;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.ResourceIds;

import java.io.File;
import java.io.IOException;

final class GiftDownloadClickListener implements View.OnClickListener {
	final GameGiftActivity activity;
	
	GiftDownloadClickListener(GameGiftActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Nothing happens before the detail has loaded or when the game is the host app itself.
		if (activity.gameDetail == null) {
			return;
		}
		
		String appname = activity.gameDetail.getApp().getName();
		if (appname.equals(XYSdkState.appName)) {
			return;
		}
		
		String packagename = activity.gameDetail.getApp().getPackagename();
		// The APK path is built from the app name, so each branch that touches the file first
		// checks that the name stays inside the Download folder.
		if (!XYSdkState.isPackageInstalled(activity, packagename)
				&& "下载".equals(activity.downloadButton.getText().toString())
				&& isInsideDownloadFolder(appname)) {
			// Records where this package's APK will be saved, keyed by package name.
			activity.apkPaths.put(packagename, Environment.getExternalStorageDirectory() + "/Download/" + appname + ".apk");
			
			DownloadInfo downloadInfo = new DownloadInfo();
			downloadInfo.setName(appname);
			downloadInfo.setDownloadURL(activity.gameDetail.getApp().getDownload());
			downloadInfo.setPackageName(packagename);
			downloadInfo.setSavePath(Environment.getExternalStorageDirectory() + "/Download/");
			downloadInfo.setApkSize(activity.gameDetail.getApp().getSize());
			downloadInfo.setProgress("0");
			downloadInfo.setIconUrl(activity.gameDetail.getApp().getIcon());
			downloadInfo.setFromType("gift");
			
			Intent intent = new Intent(activity, DownloadService.class);
			intent.putExtra("downloadInfo", downloadInfo);
			intent.setAction("com.lorretra.xysdk.startdownload");
			activity.startService(intent);
			
			activity.downloadButton.setBackgroundResource(ResourceIds.getResourceId(activity.getApplicationContext(), "drawable", "xysdk_shape_solid_downloading"));
			// Switching the label to waiting stops repeat clicks from starting a second download,
			// since only the download label enters this branch.
			activity.downloadButton.setText("等待中");
			activity.downloadButton.setTextColor(-15874656);
			return;
		} else if (XYSdkState.isPackageInstalled(activity, packagename)
				&& "启动".equals(activity.downloadButton.getText().toString())) {
			Intent intent = activity.context.getPackageManager().getLaunchIntentForPackage(packagename);

			// getLaunchIntentForPackage returns null when the package has no launchable activity,
			// and then nothing is started.
			if (intent == null) {
				return;
			}
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.context.startActivity(intent);
		} else if (!XYSdkState.isPackageInstalled(activity, packagename)
				&& "安装".equals(activity.downloadButton.getText().toString())
				&& isInsideDownloadFolder(activity.gameDetail.getApp().getName())) {
			AppUtils.installApk(activity.getApplicationContext(), Environment.getExternalStorageDirectory() + "/Download/" + activity.gameDetail.getApp().getName() + ".apk");
		}
	}

	/**
	 * True only when Download/<appname>.apk, after '..' segments and links are resolved, sits
	 * directly in the Download folder; names such as 'x/y' or '../y' give false, and so does any
	 * IOException.
	 */
	private static boolean isInsideDownloadFolder(String appname) {
		try {
			File base = new File(Environment.getExternalStorageDirectory(), "Download").getCanonicalFile();
			File apk = new File(base, appname + ".apk").getCanonicalFile();
			return base.equals(apk.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}
}
