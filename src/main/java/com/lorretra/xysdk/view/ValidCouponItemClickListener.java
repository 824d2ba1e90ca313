package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

import java.util.Map;

// 选择可用优惠券并关闭界面的点击事件监听
final class ValidCouponItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The picker whose valid coupon is chosen for the payment on click.
     */
    final CouponsFromAppActivity activity;

    ValidCouponItemClickListener(CouponsFromAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes validCoupons directly, so the list must show exactly that list, in that
        // order, with no header rows.
        Map<String, String> coupon = this.activity.validCoupons.get(position);
        // Logged under the opening screen's id, with the chosen position as the value.
        DeviceInfoReporter.reportClick(this.activity.parentId + "-paycoupons", "", position + "");
        Intent intent = new Intent();
        intent.setAction("XYSDK_PayActivity_Refresh_Coupons");
        // The pay screen reads the choice from these extras; rate and reduceamount are numeric
        // strings, as parseTickets stored them.
        intent.putExtra("index", position);
        intent.putExtra("ticketid", coupon.get("ticketid"));
        intent.putExtra("name", coupon.get("name"));
        intent.putExtra("category", coupon.get("category"));
        intent.putExtra("rate", coupon.get("rate"));
        intent.putExtra("reduceamount", coupon.get("reduceamount"));
        // The pay screen listens for this action; the picker closes right after, so one choice
        // goes back per open.
        this.activity.sendBroadcast(intent);
        this.activity.finish();
    }
}
