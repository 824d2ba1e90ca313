/*
 * Click handler on the app coupon screen. It sends the "XYSDK_PayActivity_Reset_Coupons"
 * broadcast, reports the click under the activity's parentId with "22" as the second field, and
 * then finishes the screen.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

// 重置支付优惠券并关闭界面的点击事件监听
final class PayCouponsClickListener implements View.OnClickListener {
    final CouponsFromAppActivity activity;

    PayCouponsClickListener(CouponsFromAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction("XYSDK_PayActivity_Reset_Coupons");
        this.activity.sendBroadcast(intent);
        DeviceInfoReporter.reportClick(this.activity.parentId + "-paycoupons", "22", "");
        this.activity.finish();
    }
}
