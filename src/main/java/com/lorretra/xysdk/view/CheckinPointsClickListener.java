/*
 * Click handler for the points entry on the check-in page. After reporting the click, it opens
 * ExchangeDetailActivity only when XYSdkState.initDone is true, first clearing the shared exchange
 * points and count held in GlobalState. Otherwise it shows a short toast.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.GlobalState;

// 签到页积分点击事件监听
final class CheckinPointsClickListener implements View.OnClickListener {
    final CheckinInfoActivity activity;

    CheckinPointsClickListener(CheckinInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DeviceInfoReporter.reportClick("checkinfo-points", "", "");
        // 判断sdk是否初始化成功
        if (XYSdkState.initDone) {
            // 重置兑换积分
            GlobalState.exchangePoints = "";
            // 重置兑换数量
            GlobalState.exchangeCount = "";
            // 打开兑换详情界面
            Intent intent = new Intent(activity, ExchangeDetailActivity.class);
            intent.putExtra("parent", "checkinfo-points");
            activity.startActivity(intent);
        } else {
            // 提示敬请期待
            Toast.makeText(activity, "敬请期待", Toast.LENGTH_SHORT).show();
        }
        // The check-in activity is finished in both branches, so the toast branch closes the page
        // too.
        activity.finish();
    }
}
