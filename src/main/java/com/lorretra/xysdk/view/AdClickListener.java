/*
 * Handles taps on the wallet screen's activity banner. It acts only when an activity URL is known
 * and both the recharge and QR-code flags are on. It then logs the click and opens
 * ActivityDetailDialog in click_ad mode, with the wallet as parent.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class AdClickListener
  implements View.OnClickListener
{
  final PurseActivity activity;
  
  AdClickListener(PurseActivity paramPurseActivity) {
    this.activity = paramPurseActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // With a null or empty URL, or either flag off, the tap does nothing at all.
    if ((SignInData.activityUrl != null) && (!SignInData.activityUrl.equals("")) && (SignInData.activityUrl.length() != 0) && (XYSdkState.rechargeOpen) && (XYSdkState.qrCodeEnabled))
    {
      DeviceInfoReporter.reportClick(this.activity.parent + "-wallet_activity", "", "");
      Intent localIntent = new Intent(this.activity, ActivityDetailDialog.class);
      localIntent.putExtra("Mode", "click_ad");
      localIntent.putExtra("url", SignInData.activityUrl);
      localIntent.putExtra("parent", this.activity.parent + "-wallet");
      this.activity.startActivity(localIntent);
    }
  }
}
