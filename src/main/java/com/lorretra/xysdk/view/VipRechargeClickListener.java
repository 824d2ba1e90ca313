package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.GlobalState;

/**
 * Opens recharge, or the ID page with type 2 when ID verification is needed.
 */
final class VipRechargeClickListener
  implements View.OnClickListener
{
  final VIPActivity activity;

  VipRechargeClickListener(VIPActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // The VIP entry is flagged before either target is started.
    GlobalState.vipRecharge = true;
    Intent intent;
    if (XYSdkState.needsIdVerification())
    {
      intent = new Intent(this.activity, IDActivity.class);
      intent.putExtra("type", 2);
    }
    else
    {
      intent = new Intent(this.activity, RechargeActivity.class);
    }
    DeviceInfoReporter.reportClick("vip-charge", "", "");
    FloatWindowManager.hideHintWindow(this.activity);
    // These extras are added to whichever target was chosen.
    intent.putExtra("parent", "vip");
    intent.putExtra("Category", "recharge");
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
