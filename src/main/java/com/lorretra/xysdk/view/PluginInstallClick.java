package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Starts downloading the pay plugin; the dialog cannot be dismissed until the download ends.
 */
final class PluginInstallClick implements View.OnClickListener {
	private final XYPayPluginDialog dialog;

	PluginInstallClick(XYPayPluginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// A non-null runnable marks a running download, so repeated taps never start a second one.
		if (this.dialog.runnable != null) {
			return;
		}
		this.dialog.canDismiss = false;
		this.dialog.setStatus("下载中... 0%");
		this.dialog.startDownload(XYPayPluginDialog.url, XYPayPluginDialog.xypay);
	}
}
