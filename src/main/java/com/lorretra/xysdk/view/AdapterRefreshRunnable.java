package com.lorretra.xysdk.view;

final class AdapterRefreshRunnable implements Runnable {
	final DataLoadCallback owner;
	
	AdapterRefreshRunnable(DataLoadCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		if (owner.host.currentTab == 1) {
			owner.host.secondTabAdapter.notifyDataSetChanged();
			return;
		}
		owner.host.firstTabAdapter.notifyDataSetChanged();
	}
}
