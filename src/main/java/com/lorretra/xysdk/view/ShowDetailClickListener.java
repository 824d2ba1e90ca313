package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

import java.util.Map;

// 查看优惠券详情点击事件监听
final class ShowDetailClickListener implements View.OnClickListener {
    final CouponsFromAppActivity.CouponAdapter adapter;
    final int position;

    ShowDetailClickListener(CouponsFromAppActivity.CouponAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The row was inflated with the picker activity as its context.
        CouponsFromAppActivity activity = (CouponsFromAppActivity) v.getContext();
        Map<String, String> coupon = this.adapter.coupons.get(this.position);
        // The row index is reported as the third value, e.g. row 0 sends "0".
        DeviceInfoReporter.reportClick(activity.parentId + "-paycoupons_coupondetail", "", this.position + "");
        Intent intent = new Intent(activity, CouponsDetailDialog.class);
        intent.putExtra("parent", activity.parentId + "-paycoupons");
        // Map keys are the lower-case names from the coupon list, passed on under the detail
        // screen's own keys such as ticketId. A missing key passes null.
        intent.putExtra("ticketId", coupon.get("ticketid"));
        intent.putExtra("category", coupon.get("category"));
        intent.putExtra("name", coupon.get("name"));
        intent.putExtra("rate", coupon.get("rate"));
        intent.putExtra("reduceamount", coupon.get("reduceamount"));
        intent.putExtra("overamount", coupon.get("overamount"));
        intent.putExtra("enddate", coupon.get("enddate"));
        activity.startActivity(intent);
    }
}
