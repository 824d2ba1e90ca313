/*
 * Logs an account-level-vip click and opens VIPActivity from the account center. The parent passed
 * on is fixed as account-points and is not built from the current screen.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class LevelVipClickListener
  implements View.OnClickListener
{
  final AccountCenterActivity activity;
  
  LevelVipClickListener(AccountCenterActivity paramAccountCenterActivity) {
    this.activity = paramAccountCenterActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    DeviceInfoReporter.reportClick("account-level-vip", "", "");
    Intent localIntent = new Intent(this.activity, VIPActivity.class);
    localIntent.putExtra("parent", "account-points");
    this.activity.startActivity(localIntent);
  }
}
