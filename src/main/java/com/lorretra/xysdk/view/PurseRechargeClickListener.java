/*
 * Starts a wallet recharge from the wallet screen and logs the tap. It routes to IDActivity or to
 * RechargeActivity, and both intents get the same parent and Category extras.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.GlobalState;

/**
 * Clears global state before recharging; accounts that need ID verification are sent to IDActivity first,
 * with type 2.
 */
final class PurseRechargeClickListener
  implements View.OnClickListener
{
  final PurseActivity activity;
  
  PurseRechargeClickListener(PurseActivity paramPurseActivity) {
    this.activity = paramPurseActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    DeviceInfoReporter.reportClick(this.activity.parent + "-wallet_charge", "", "");
    GlobalState.reset();
    // vipRecharge is set to false after the reset, so this path always starts a non-VIP recharge,
    // whatever the reset leaves in it.
    GlobalState.vipRecharge = false;
    Intent localIntent;
    if (XYSdkState.needsIdVerification())
    {
      localIntent = new Intent(this.activity, IDActivity.class);
      localIntent.putExtra("type", 2);
    }
    else
    {
      localIntent = new Intent(this.activity, RechargeActivity.class);
    }
    // The parent and Category extras are added after the branch, so both targets receive them.
    localIntent.putExtra("parent", this.activity.parent + "-wallet");
    localIntent.putExtra("Category", "recharge");
    this.activity.startActivity(localIntent);
  }
}
