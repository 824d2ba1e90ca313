/*
 * Handles WeChatQRActivity's payment result in the same way as the Alipay QR handler. On message 1
 * it opens PaySuccessActivity tagged "QRPAY". It then broadcasts a finish action to the recharge
 * or pay screen the page came from and finishes the QR page. Every other value of what is dropped.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class WeChatQRResultHandler extends Handler
{
  final WeChatQRActivity activity;

  WeChatQRResultHandler(WeChatQRActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    if (message.what == 1)
    {
      Intent intent = new Intent(this.activity, PaySuccessActivity.class);
      // from must not be null. If it matches neither branch, the success page opens with no
      // mode extras.
      if (this.activity.from.equals("RechargeActivity"))
      {
        intent.putExtra("SuccessMode", "RechargeActivity");
        intent.putExtra("paytype", "QRPAY");
        // category must not be null here. Values other than the two recharge kinds leave Category
        // unset.
        if (this.activity.category.equals("recharge"))
          intent.putExtra("Category", "recharge");
        else if (this.activity.category.equals("monthrecharge"))
          intent.putExtra("Category", "monthrecharge");
        Intent finishIntent = new Intent();
        finishIntent.setAction("XYSDK_RechargeActivity_Finish");
        this.activity.sendBroadcast(finishIntent);
      }
      else if (this.activity.from.equals("PayActivity"))
      {
        intent.putExtra("SuccessMode", "PayActivity");
        intent.putExtra("paytype", "QRPAY");
        intent.putExtra("Category", "ordinary_pay");
        Intent finishIntent = new Intent();
        finishIntent.setAction("XYSDK_PayActivity_Finish");
        this.activity.sendBroadcast(finishIntent);
      }
      // The success page is started before this page finishes, so it takes the QR page's place.
      this.activity.startActivity(intent);
      this.activity.finish();
    }
  }
}
