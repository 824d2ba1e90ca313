/*
 * Moves from the quick-play screen to BindPhoneActivity in Demo mode. It passes the trial
 * password, then finishes the quick-play screen so it does not stay behind the binding screen.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class BindPhoneClickListener
  implements View.OnClickListener
{
  final QuickPlayActivity activity;
  
  BindPhoneClickListener(QuickPlayActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    DeviceInfoReporter.reportClick("quickplay", "11", "");
    Intent intent = new Intent(this.activity, BindPhoneActivity.class);
    intent.putExtra("action", "Demo");
    // The reward JSON goes along only when there is something to keep: points, experience or at
    // least one ticket.
    if ((this.activity.points != 0) || (this.activity.experience != 0) || (this.activity.ticketList.size() != 0)) {
      intent.putExtra("json", this.activity.json);
    }
    intent.putExtra("password", this.activity.password);
    intent.putExtra("parent", "quickplay");
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
