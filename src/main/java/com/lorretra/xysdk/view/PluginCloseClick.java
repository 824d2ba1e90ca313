package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Closes the pay-plugin dialog; while a download runs the dialog keeps itself open.
 */
final class PluginCloseClick implements View.OnClickListener {
	private final XYPayPluginDialog dialog;

	PluginCloseClick(XYPayPluginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// PluginInstallClick clears canDismiss before a download, so this may not close the dialog
		// then.
		this.dialog.dismiss();
	}
}
