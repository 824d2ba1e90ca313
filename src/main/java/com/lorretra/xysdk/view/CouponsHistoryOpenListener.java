/*
 * Click handler on the coupon list that reports the click and opens CouponsHistoryActivity,
 * passing the list's parent tag on unchanged. It then finishes the coupon list, so the two screens
 * replace each other instead of stacking.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

// 查看优惠券历史点击事件监听
final class CouponsHistoryOpenListener implements View.OnClickListener {
    final CouponsActivity activity;

    CouponsHistoryOpenListener(CouponsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DeviceInfoReporter.reportClick(this.activity.parent + "-coupon_couponhistory", "", "");
        Intent intent = new Intent(this.activity, CouponsHistoryActivity.class);
        intent.putExtra("parent", this.activity.parent);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
