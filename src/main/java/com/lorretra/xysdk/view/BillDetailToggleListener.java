/*
 * Expands or collapses the details area of one bill row when it is clicked, records that choice in
 * the row's data, and redraws the list.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.tools.ResourceIds;

final class BillDetailToggleListener implements android.view.View.OnClickListener {

    /**
     * The position is fixed when the listener is made, so it must be the index of this row in the
     * activity's records list.
     */
    BillDetailToggleListener(final TransactionRecordsActivity.BillAdapter adapter, TransactionRecordsActivity.BillAdapter.BillViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {
        if (holder.detailsLayout.getVisibility() == View.VISIBLE) {
            // Writing "open" into the row's record map keeps the expanded state in the data as
            // well as in this holder's views.
            adapter.activity.records.get(position).put("open", "0");
            holder.detailsLayout.setVisibility(View.GONE);
            holder.detailImage.setBackgroundResource(ResourceIds.getResourceId(adapter.activity.getApplicationContext(), "drawable", "xysdk_bill_detail_open"));
            // notifyDataSetChanged runs in both branches, after the record and views change, so
            // the list is redrawn with the new state.
            adapter.notifyDataSetChanged();
        } else {
            adapter.activity.records.get(position).put("open", "1");
            holder.detailsLayout.setVisibility(View.VISIBLE);
            holder.detailImage.setBackgroundResource(ResourceIds.getResourceId(adapter.activity.getApplicationContext(), "drawable", "xysdk_bill_detail_close"));
            adapter.notifyDataSetChanged();
        }
    }

    final TransactionRecordsActivity.BillAdapter adapter;
    private final TransactionRecordsActivity.BillAdapter.BillViewHolder holder;
    private final int position;
}
