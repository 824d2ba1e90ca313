/*
 * Scroll listener for the coupon list. While the last row is visible it shows the more button,
 * loading-more layout and more text, and otherwise it hides the first two. CouponsHandler removes
 * it at the last page.
 */
package com.lorretra.xysdk.view;

import android.view.View;
import android.widget.AbsListView;

// 底部加载更多滚动事件监听
final class CouponsScrollListener implements AbsListView.OnScrollListener {
    final CouponsActivity activity;

    CouponsScrollListener(CouponsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The >= 0 check keeps an empty list, where both sides are -1, from counting as scrolled
        // to the end.
        if (view.getLastVisiblePosition() >= 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
            this.activity.moreButton.setVisibility(View.VISIBLE);
            this.activity.loadingMoreLayout.setVisibility(View.VISIBLE);
            this.activity.moreText.setVisibility(View.VISIBLE);
            return;
        }
        this.activity.moreButton.setVisibility(View.GONE);
        this.activity.loadingMoreLayout.setVisibility(View.GONE);
    }
}
