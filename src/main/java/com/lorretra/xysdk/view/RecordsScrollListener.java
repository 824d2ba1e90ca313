/*
 * Shows or hides a list's "load more" footer rows as it scrolls, showing them only while the last
 * item is on screen.
 */
package com.lorretra.xysdk.view;

import android.view.View;
import android.widget.AbsListView;

final class RecordsScrollListener implements android.widget.AbsListView.OnScrollListener {

    RecordsScrollListener(TransactionRecordsActivity activity) {
        // Takes the footer views from the activity once, at construction, so views replaced later
        // on the activity are not seen.
        this(activity.loadingMoreLayout, activity.moreLayout, activity.moreText);
    }

    /** The paging rows of a bill's layout: the payment bill's, or the XY-coin bill's (MyBillActivity). */
    RecordsScrollListener(View loadingMoreLayout, View moreLayout, View moreText) {
        this.loadingMoreLayout = loadingMoreLayout;
        this.moreLayout = moreLayout;
        this.moreText = moreText;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer appears when the last visible position is the final index, e.g. 20 items with
        // position 19 visible; an empty list gives -1 and goes to the else.
        if (view.getLastVisiblePosition() >= 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
            loadingMoreLayout.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.VISIBLE);
        } else {
            // Only moreLayout and loadingMoreLayout are hidden here; moreText keeps whatever
            // visibility it had.
            moreLayout.setVisibility(View.GONE);
            loadingMoreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int i) {
    }

    final View loadingMoreLayout, moreLayout, moreText;
}
