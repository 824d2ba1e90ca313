/*
 * Refreshes whichever adapter the owning activity currently shows: the list adapter when its
 * orientation field is 1, the grid adapter for any other value.
 */
package com.lorretra.xysdk.view;

final class AdapterRefreshRunnable implements Runnable {
	final GuessLikeCallback owner;
	
	AdapterRefreshRunnable(GuessLikeCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		if (owner.activity.orientation == 1) {
			owner.activity.listAdapter.notifyDataSetChanged();
			return;
		}
		owner.activity.gridAdapter.notifyDataSetChanged();
	}
}
