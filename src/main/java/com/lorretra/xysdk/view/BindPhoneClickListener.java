package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

/**
 * Sends the user to bind a phone and closes quick play.
 */
final class BindPhoneClickListener
  implements View.OnClickListener
{
  final QuickPlayActivity activity;
  
  BindPhoneClickListener(QuickPlayActivity paramQuickPlayActivity) {
    this.activity = paramQuickPlayActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    DeviceInfoReporter.reportClick("quickplay", "11", "");
    Intent localIntent = new Intent(this.activity, BindPhoneActivity.class);
    localIntent.putExtra("action", "Demo");
    // The reward JSON is only passed on when there is some reward: points, experience or tickets.
    if ((this.activity.points != 0) || (this.activity.experience != 0) || (this.activity.ticketList.size() != 0)) {
      localIntent.putExtra("json", this.activity.json);
    }
    localIntent.putExtra("password", this.activity.password);
    localIntent.putExtra("parent", "quickplay");
    this.activity.startActivity(localIntent);
    this.activity.finish();
  }
}
