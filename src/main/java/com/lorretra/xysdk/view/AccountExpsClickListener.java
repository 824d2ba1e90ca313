/*
 * Handles a click on the account center's experience entry. Each click reports the "account-exps"
 * event, then opens MyPrerogativeActivity with that same name as its parent, and the account
 * center stays open.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class AccountExpsClickListener
  implements View.OnClickListener
{
  final AccountCenterActivity activity;

  AccountExpsClickListener(AccountCenterActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    DeviceInfoReporter.reportClick("account-exps", "", "");
    Intent intent = new Intent(this.activity, MyPrerogativeActivity.class);
    intent.putExtra("parent", "account-exps");
    this.activity.startActivity(intent);
  }
}
