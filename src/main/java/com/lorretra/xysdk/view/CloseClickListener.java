package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class CloseClickListener
  implements View.OnClickListener
{
  final ActivityDetailDialog dialog;

  CloseClickListener(ActivityDetailDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    // The click is reported before the dialog closes.
    DeviceInfoReporter.reportClick("activity", "98", "");
    this.dialog.finish();
  }
}
