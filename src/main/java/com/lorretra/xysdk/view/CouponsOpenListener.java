/*
 * Click handler on the coupon history screen that reports the click and opens CouponsActivity with
 * the history's parentTag as "parent". It then finishes the history screen, the reverse of
 * CouponsHistoryOpenListener.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

//查看优惠券点击事件监听
final class CouponsOpenListener implements View.OnClickListener {
    final CouponsHistoryActivity activity;

    CouponsOpenListener(CouponsHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DeviceInfoReporter.reportClick(activity.parentTag + "-couponhistory_coupon", "", "");
        Intent intent = new Intent(activity, CouponsActivity.class);
        intent.putExtra("parent", activity.parentTag);
        activity.startActivity(intent);
        activity.finish();
    }
}
