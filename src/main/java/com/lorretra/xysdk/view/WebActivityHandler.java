/*
 * Handles XYWebActivity's H5 payment result. On message 1 it opens PaySuccessActivity with "H5PAY"
 * and mode extras taken from the activity's from and category. It then broadcasts a finish action
 * to the screen the page came from and falls into case 0 to close the page. Message 0 alone just
 * closes the page, and any other code is ignored.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class WebActivityHandler extends Handler
{
  final XYWebActivity activity;

  WebActivityHandler(XYWebActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1:
      Intent intent = new Intent(this.activity, PaySuccessActivity.class);
      // from must not be null. An unknown value gives a success page with no extras, and no
      // broadcast is sent.
      if (this.activity.from.equals("RechargeActivity"))
      {
        intent.putExtra("SuccessMode", "RechargeActivity");
        intent.putExtra("paytype", "H5PAY");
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
        intent.putExtra("paytype", "H5PAY");
        intent.putExtra("Category", "ordinary_pay");
        Intent finishIntent = new Intent();
        finishIntent.setAction("XYSDK_PayActivity_Finish");
        this.activity.sendBroadcast(finishIntent);
      }
      this.activity.startActivity(intent);
      // fall through: both results close the web page
    case 0:
      this.activity.finish();
      break;
    default:
      return;
    }
  }
}
