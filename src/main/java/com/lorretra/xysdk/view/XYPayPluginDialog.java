/*
 * Dialog that offers the pay plugin APK for download, with close and install buttons wired up in
 * onCreate. startDownload runs a DownloadTask on a new thread with this dialog as its listener.
 * Progress reports arrive on that thread and move to the UI thread through PluginProgressRunnable.
 * dismiss is ignored while canDismiss is false, and otherwise cancels any running download first.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.tools.DownloadListener;
import com.lorretra.xysdk.tools.ResourceIds;

public class XYPayPluginDialog extends Dialog implements DownloadListener {
	Activity activity;
	TextView xypay_install;
	private ImageView xypay_close;
	com.lorretra.xysdk.tools.DownloadTask runnable;
	/**
	 * Set true in onCreate; until then, and whenever it is false, dismiss does nothing.
	 */
	boolean canDismiss ;
	static final String url = "http://203.0.113.35/tp5/XYPay.apk";
	static final String xypay = "XYPay.apk";
	
	@Override
	public void show() {
		super.show();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getResourceId(activity.getApplicationContext(), "layout", "xysdk_dialog_xypay_plugin"));
		this.setCanceledOnTouchOutside(false);
		canDismiss = true;
		initView();
	};
	
	private void initView(){
		xypay_close = (ImageView) findViewById(ResourceIds.getResourceId(activity.getApplicationContext(), "id", "xysdk_plugin_close"));
		xypay_install = (TextView) findViewById(ResourceIds.getResourceId(activity.getApplicationContext(), "id", "xysdk_plugin_download"));
		xypay_close.setOnClickListener(new PluginCloseClick(this));
		xypay_install.setOnClickListener(new PluginInstallClick(this));
	}
	
	public XYPayPluginDialog(Activity activity){
		super(activity, ResourceIds.getResourceId(activity.getApplicationContext(), "style", "XYSDKLoadingDialogStyle"));
		this.activity = activity;
	} 
	
	/**
	 * Must run on the UI thread after onCreate, since it touches the install button.
	 */
	final void setStatus(String status) {
		// Compares trimmed text, so repeated reports with the same label do not reset the button.
		if (!xypay_install.getText().toString().trim().equals(status.trim())) {
			xypay_install.setText(status);
		}
	}
	
	final void startDownload(String url,String filename) {
		runnable = new com.lorretra.xysdk.tools.DownloadTask(url, filename, this);
		(new Thread(runnable)).start();
	}

	/**
	 * The cancel happens before the window closes, so the download thread stops reporting into a
	 * dismissed dialog.
	 */
	public void dismiss() {
		if(!this.canDismiss){
			return;
		}
		if(runnable!=null){
			runnable.cancel();
		}
		super.dismiss();
	};
	
	@Override
	public void onProgress(int status, long speed, long downloaded, long total) {
		activity.runOnUiThread(new PluginProgressRunnable(this,status,downloaded,total));
	}
}
