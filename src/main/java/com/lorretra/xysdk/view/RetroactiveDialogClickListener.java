/*
 * Click handler for a make-up check-in button in a CheckinInfoActivity list row. Each click builds
 * a new Dialog with the XYSDKDialog style, stores it in the activity's dialog field, and inflates
 * the dialog layout. It then shows the cost for this row's position and wires the confirm and
 * cancel buttons to listeners that receive this instance.
 */
package com.lorretra.xysdk.view;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.tools.ResourceIds;

// 设置补签按钮点击事件监听
final class RetroactiveDialogClickListener implements View.OnClickListener {
    final CheckinInfoActivity.CheckinAdapter adapter;
    /**
     * Index into SignInData.retroactiveXybs for this row. It is passed on unchanged to the confirm
     * listener.
     */
    private final int position;

    RetroactiveDialogClickListener(CheckinInfoActivity.CheckinAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // 显示补签对话框
        this.adapter.activity.dialog = new Dialog(this.adapter.activity, ResourceIds.getStyleId(this.adapter.activity.getApplicationContext(), "XYSDKDialog"));
        View root = View.inflate(this.adapter.activity, ResourceIds.getResourceId(this.adapter.activity.getApplicationContext(), "layout", "xysdk_retroactive_dialog"), null);
        // 补签所需钱数
        TextView coin = (TextView) root.findViewById(ResourceIds.getResourceId(this.adapter.activity.getApplicationContext(), "id", "xysdk_retroactive_coin"));
        LinearLayout okButton = (LinearLayout) root.findViewById(ResourceIds.getResourceId(this.adapter.activity.getApplicationContext(), "id", "xysdk_retroactive_ok"));
        LinearLayout cancelButton = (LinearLayout) root.findViewById(ResourceIds.getResourceId(this.adapter.activity.getApplicationContext(), "id", "xysdk_retroactive_cancel"));
        // retroactiveXybs holds hundredths, so a stored 500 becomes 5.0 before pointsFormat
        // renders it. The position must lie within the array.
        coin.setText(this.adapter.activity.pointsFormat.format(((double) SignInData.retroactiveXybs[this.position]) / 100.0d));
        // 补签确定按钮点击事件
        okButton.setOnClickListener(new RetroactiveConfirmClickListener(this, this.position));
        // 补签取消按钮点击事件
        cancelButton.setOnClickListener(new RetroactiveCancelClickListener(this));
        this.adapter.activity.dialog.setContentView(root);
        this.adapter.activity.dialog.show();
    }
}
