/*
 * Handles a click on the VIP page's sign-in detail entry. It reports "vip-signdetail", opens
 * CheckinInfoActivity with that name as its parent, and then closes the VIP page.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class VipSignDetailClickListener
  implements View.OnClickListener
{
  final VIPActivity activity;

  VipSignDetailClickListener(VIPActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    DeviceInfoReporter.reportClick("vip-signdetail", "", "");
    Intent intent = new Intent(this.activity, CheckinInfoActivity.class);
    intent.putExtra("parent", "vip-signdetail");
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
