/*
 * Logs an account-logo-vip click and opens VIPActivity from the account center. The parent passed
 * on is the fixed string account-points.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class VipLogoClickListener
  implements View.OnClickListener
{
  final AccountCenterActivity activity;
  
  VipLogoClickListener(AccountCenterActivity paramAccountCenterActivity) {
    this.activity = paramAccountCenterActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    DeviceInfoReporter.reportClick("account-logo-vip", "", "");
    Intent localIntent = new Intent(this.activity, VIPActivity.class);
    localIntent.putExtra("parent", "account-points");
    this.activity.startActivity(localIntent);
  }
}
