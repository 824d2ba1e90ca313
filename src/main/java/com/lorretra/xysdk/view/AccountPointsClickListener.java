/*
 * Handles a click on the account center's points entry. Every click is reported first. The
 * exchange page, with parent "account-points", opens only when XYSdkState.initDone is true;
 * otherwise a short toast is shown and nothing opens.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.GlobalState;

final class AccountPointsClickListener
  implements View.OnClickListener
{
  final AccountCenterActivity activity;

  AccountPointsClickListener(AccountCenterActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    DeviceInfoReporter.reportClick("account-points", "", "");
    // The early return keeps the toast for the not-ready case only, so the exchange page and the
    // toast are never both shown.
    if (XYSdkState.initDone)
    {
      // The saved exchange values are cleared first so the exchange page starts without them.
      GlobalState.exchangeCount = "";
      GlobalState.exchangePoints = "";
      Intent intent = new Intent(this.activity, ExchangeDetailActivity.class);
      intent.putExtra("parent", "account-points");
      this.activity.startActivity(intent);
      return;
    }
    Toast.makeText(this.activity, "敬请期待", Toast.LENGTH_SHORT).show();
  }
}
