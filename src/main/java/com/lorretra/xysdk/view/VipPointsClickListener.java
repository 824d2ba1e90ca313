/*
 * Handles a click on the VIP page's points entry. The click is reported, and the exchange page
 * opens with parent "vip-points" only when XYSdkState.initDone is true; otherwise a short toast is
 * shown.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.GlobalState;

final class VipPointsClickListener
  implements View.OnClickListener
{
  final VIPActivity activity;

  VipPointsClickListener(VIPActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    DeviceInfoReporter.reportClick("vip-points", "", "");
    if (XYSdkState.initDone)
    {
      // The saved exchange values are cleared so the exchange page starts without them.
      GlobalState.exchangeCount = "";
      GlobalState.exchangePoints = "";
      Intent intent = new Intent(this.activity, ExchangeDetailActivity.class);
      intent.putExtra("parent", "vip-points");
      this.activity.startActivity(intent);
    }
    else
    {
      Toast.makeText(this.activity, "敬请期待", Toast.LENGTH_SHORT).show();
    }
    // The VIP page closes in both cases, even when only the toast was shown.
    this.activity.finish();
  }
}
