/*
 * Background job for the QR download screen. It fetches app info for the current appid from the
 * market index URL and posts the reply to the screen's handler as code 0. When the fetch returns
 * null, it posts code 1 instead.
 */
package com.lorretra.xysdk.view;

import android.os.Message;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.NetworkHelper;

final class QrFetchTask
  implements Runnable
{
  final QRDownActivity activity;
  
  QrFetchTask(QRDownActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    String response = NetworkHelper.fetch(XYSdkState.marketIndexUrl + "action=GetInfoFromAppid&appid=" + XYSdkState.gameParamInfo.getAppid());
    Message msg = this.activity.handler.obtainMessage();
    if (response == null)
    {
      this.activity.handler.sendEmptyMessage(1);
      return;
    }
    msg.obj = response;
    msg.what = 0;
    this.activity.handler.sendMessage(msg);
  }
}
