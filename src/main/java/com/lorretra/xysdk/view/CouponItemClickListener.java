/*
 * Item click handler for the coupon list. It takes the tapped row's entry from the activity's
 * couponList by position and opens CouponsDetailDialog with that coupon's fields as string extras.
 * The click is reported under the activity's parent tag plus "-coupon_coupondetail", with the
 * position as text.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

// 优惠券点击事件监听
final class CouponItemClickListener implements AdapterView.OnItemClickListener {
    final CouponsActivity activity;

    CouponItemClickListener(CouponsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent;
        // position indexes couponList directly, so the list must still match the rows the adapter
        // showed. Each field is then looked up by key in that row's entry.
        String ticketid = this.activity.couponList.get(position).get("ticketid");
        DeviceInfoReporter.reportClick(this.activity.parent + "-coupon_coupondetail", "", position + "");
        intent = new Intent(this.activity, CouponsDetailDialog.class);
        intent.putExtra("parent", this.activity.parent + "-coupon");
        intent.putExtra("ticketId", ticketid);
        intent.putExtra("category", this.activity.couponList.get(position).get("category"));
        intent.putExtra("name", this.activity.couponList.get(position).get("name"));
        intent.putExtra("rate", this.activity.couponList.get(position).get("rate"));
        intent.putExtra("reduceamount", this.activity.couponList.get(position).get("reduceamount"));
        intent.putExtra("overamount", this.activity.couponList.get(position).get("overamount"));
        intent.putExtra("enddate", this.activity.couponList.get(position).get("enddate"));
        this.activity.startActivity(intent);
    }
}
