package com.lorretra.xysdk.view;

import com.lorretra.xysdk.bean.GiftBean.GameNameInfo;

import java.util.List;

/**
 * Fills the all-gifts grid with the games received.
 */
final class GiftsLoadedRunnable implements Runnable {
	final GiftsCallback owner;
	private final List<GameNameInfo> giftList;

	GiftsLoadedRunnable(GiftsCallback owner, List<GameNameInfo> giftList) {
		this.owner = owner;
		this.giftList = giftList;
	}

	@Override
	public final void run() {
		owner.activity.gifts.clear();
		owner.activity.gifts.addAll(giftList);
		// The adapter is handed the activity's refilled list through setGifts rather than only
		// notified.
		owner.activity.adapter.setGifts(owner.activity, owner.activity.gifts);
	}
}
