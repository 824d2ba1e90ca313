package com.lorretra.xysdk.view;

import com.lorretra.xysdk.view.common.ToastHelper;

/**
 * No game has gifts: the grid stays empty and the user is told so.
 */
final class GiftsEmptyRunnable implements Runnable {
	final GiftsCallback owner;

	GiftsEmptyRunnable(GiftsCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The grid is left untouched; only the toast tells the user.
		ToastHelper.showToast(owner.activity, "暂无礼包");
	}
}
