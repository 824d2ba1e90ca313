package com.lorretra.xysdk.view;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scrolling of the XY coin detail: the "more" row shows while the last record is in view, as in
 * the bill and coupon lists; XYBDetailHandler removes this listener once no records are left.
 */
final class XYBDetailScrollListener implements AbsListView.OnScrollListener {
	final MyXYBDetailActivity activity;

	XYBDetailScrollListener(MyXYBDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The >= 0 check covers the empty list, where getLastVisiblePosition() and getCount() - 1
		// are both -1 and would otherwise show the "more" row.
		if (view.getLastVisiblePosition() >= 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
			this.activity.moreLayout.setVisibility(View.VISIBLE);
			this.activity.moreText.setVisibility(View.VISIBLE);
		} else {
			// Only the layout is hidden; moreText keeps its visibility, which a click on it
			// clears.
			this.activity.moreLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
