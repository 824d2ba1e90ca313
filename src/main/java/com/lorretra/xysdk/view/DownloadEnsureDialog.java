/*
 * Confirmation dialog that can't be cancelled by touching outside it or pressing back. The confirm
 * button starts DownloadService to fetch the com.lorretra.xymarket package when that package is
 * missing, or shows a toast when it is installed. Both buttons dismiss the dialog. show and
 * dismiss hide and restore the floating window around the dialog and keep
 * FloatWindowManager.isShowing in step with it.
 */
package com.lorretra.xysdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.download.DownloadInfo;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.ToastHelper;

public class DownloadEnsureDialog extends AlertDialog {


	public DownloadEnsureDialog(Context context) {
		super(context);
		//去除背景
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		//点击外部或按 back 键均不可取消
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getLayoutId(getContext(), "xysdk_download_ensure_dialog"));

		//确定
		findViewById(ResourceIds.getId(getContext(), "xysdk_ensure")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the download before dismissing, while XYSdkState.currentActivity is still
				// used as the context.
				downloadMarket();
				DownloadEnsureDialog.this.dismiss();
			}
		});
		//取消
		findViewById(ResourceIds.getId(getContext(), "xysdk_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadEnsureDialog.this.dismiss();
			}
		});
	}

	@Override
	public void show() {
		// The flag is set before super.show, so the floating window treats the dialog as showing
		// from this point.
		if (XYSdkState.currentActivity != null) {
			FloatWindowManager.hideHintWindow(XYSdkState.currentActivity);
		}
		FloatWindowManager.isShowing = true;
		super.show();
	}

	@Override
	public void dismiss() {
		// The flag is cleared after the dialog closes and before the floating window is shown
		// again.
		super.dismiss();
		FloatWindowManager.isShowing = false;
		if (XYSdkState.currentActivity != null) {
			FloatWindowManager.showFloatWindow(XYSdkState.currentActivity);
		}
	}

	final void downloadMarket(){
		// Without a current activity there is no context for the service or the toast, so the
		// confirm button does nothing.
		if (XYSdkState.currentActivity==null){
			return;
		}
		if (!XYSdkState.isPackageInstalled(XYSdkState.currentActivity,"com.lorretra.xymarket")){
			DownloadInfo marketInfo = new DownloadInfo();
			marketInfo.setName("逍遥市场");
			marketInfo.setDownloadURL("https://download.vendor.example/new_market/apk/market.apk");
			marketInfo.setPackageName("com.lorretra.xymarket");
			marketInfo.setSavePath(Environment.getExternalStorageDirectory() + "/Download/");
			// Size and progress start at "0". DownloadService is started with the
			// "com.lorretra.xysdk.startdownload" action and receives this info as the
			// "downloadInfo" extra.
			marketInfo.setApkSize("0");
			marketInfo.setProgress("0");
			marketInfo.setIconUrl("https://download.vendor.example/new_market/img/market_icon.png");
			marketInfo.setFromType("bigview");
			Intent intentDmarket = new Intent(XYSdkState.currentActivity, DownloadService.class);
			intentDmarket.putExtra("downloadInfo", marketInfo);
			intentDmarket.setAction("com.lorretra.xysdk.startdownload");
			XYSdkState.currentActivity.startService(intentDmarket);
		}else {
			ToastHelper.showToast(XYSdkState.currentActivity,"逍遥市场已安装");
		}

	}

}
