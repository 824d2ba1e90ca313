package com.lorretra.xysdk.view;

import android.view.View;
import android.widget.AbsListView;

final class RecordsScrollListener implements android.widget.AbsListView.OnScrollListener {

    RecordsScrollListener(TransactionRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getLastVisiblePosition() >= 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
            activity.loadingMoreLayout.setVisibility(View.VISIBLE);
            activity.moreLayout.setVisibility(View.VISIBLE);
            activity.moreText.setVisibility(View.VISIBLE);
        } else {
            activity.moreLayout.setVisibility(View.GONE);
            activity.loadingMoreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int i) {
    }

    final TransactionRecordsActivity activity;
}
