/*
 * Message handler that fills a coupon detail dialog from fields the dialog holds. A 2023 message
 * carries the server reply as a String, which parseLimitInfo reads into the dialog's fields;
 * message 1 then draws them. Code 3026 maps to 2, which shows a no-data text in the apps view.
 * Messages 1 and 2 both first send 4 to the dialog's handler.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;

//处理运行过程中的各种消息
final class CouponDetailHandler extends Handler {
    final CouponsDetailDialog dialog;

    CouponDetailHandler(CouponsDetailDialog couponsDetailDialog) {
        this.dialog = couponsDetailDialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        String resp;
        switch (msg.what) {
            case 1:
                this.dialog.handler.sendEmptyMessage(4);
                // For discount the rate is in tenths, e.g. "85" shows as 8.5折 and "5" as 0.5折.
                if (this.dialog.category.equals("discount")) {
                    dialog.rateView.setText(new StringBuilder(String.valueOf(Integer.parseInt(dialog.rate) / 10)).append(".").append(Integer.parseInt(dialog.rate) % 10).append("折").toString());
                } else if (dialog.category.equals("coupon")) {
                    // overAmount and reduceAmount are stored in hundredths and divided by 100
                    // before priceFormat renders them, so 10000 and 500 become 100.0 and 5.0.
                    dialog.rateView.setText(new StringBuilder("满").append(dialog.priceFormat.format(((double) dialog.overAmount) / 100.0d)).append("减").append(dialog.priceFormat.format(((double) dialog.reduceAmount) / 100.0d)).toString());
                }
                dialog.titleView.setText(dialog.name);
                dialog.validityView.setText("有效期至" + dialog.endDate);
                dialog.appsView.setText(new StringBuilder(String.valueOf(dialog.limitTitle)).append(dialog.limitApps).toString());
                return;

            case 2:
                this.dialog.handler.sendEmptyMessage(4);
                dialog.appsView.setText("未获取到数据，请稍后再试");
                return;

            case 3026:
                this.dialog.handler.sendEmptyMessage(2);
                return;

            case 2023:
                resp = (String) msg.obj;
                CouponsDetailDialog.parseLimitInfo(this.dialog, resp);
                this.dialog.handler.sendEmptyMessage(1);
                return;

            default:
        }
    }
}
