package com.lorretra.xysdk.view;

import android.app.Activity;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

/**
 * Close button of a screen. Each screen closes as its back key does: the activity page reports
 * the click first, the purse reports its leaving, the ID screen tells the pay listener when it
 * was opened from a payment; any other screen, such as the pay success page, just closes.
 */
final class CloseClickListener
  implements View.OnClickListener
{
  final Activity activity;

  CloseClickListener(Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.activity instanceof ActivityDetailDialog)
    {
      // The click is reported before the dialog closes.
      DeviceInfoReporter.reportClick("activity", "98", "");
      this.activity.finish();
    }
    else if (this.activity instanceof PurseActivity)
    {
      ((PurseActivity) this.activity).reportAndFinish();
    }
    else if (this.activity instanceof IDActivity)
    {
      ((IDActivity) this.activity).finishWithPayResult();
    }
    else
    {
      this.activity.finish();
    }
  }
}
