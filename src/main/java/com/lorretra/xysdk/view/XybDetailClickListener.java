/*
 * Logs the tap and opens MyXYBDetailActivity from the wallet screen. The click tag and the passed
 * parent extend the wallet's own parent, so a parent of x becomes x-wallet.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class XybDetailClickListener
  implements View.OnClickListener
{
  final PurseActivity activity;
  
  XybDetailClickListener(PurseActivity paramPurseActivity) {
    this.activity = paramPurseActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    DeviceInfoReporter.reportClick(this.activity.parent + "-wallet_xybdetail", "", "");
    Intent localIntent = new Intent(this.activity, MyXYBDetailActivity.class);
    localIntent.putExtra("parent", this.activity.parent + "-wallet");
    this.activity.startActivity(localIntent);
  }
}
