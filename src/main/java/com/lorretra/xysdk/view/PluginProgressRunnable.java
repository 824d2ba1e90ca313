/*
 * Applies one download progress update to XYPayPluginDialog, chosen by state. State 1 shows a
 * percentage. State 3 installs the saved APK and dismisses the dialog. State 2 shows a retry
 * message and makes the install button clickable again. State 4 only releases the runnable and
 * allows dismissal. Any other state does nothing.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.tools.AppUtils;

final class PluginProgressRunnable
  implements Runnable
{
  final XYPayPluginDialog dialog;
  private final long downloaded;
  private final int state;
  private final long total;

  PluginProgressRunnable(XYPayPluginDialog dialog, int state, long downloaded, long total)
  {
    this.dialog = dialog;
    this.state = state;
    this.downloaded = downloaded;
    this.total = total;
  }

  @Override
  public final void run()
  {
    if (this.state == 1)
    {
      // The percentage is computed in long before the cast. For example, 512 of 2048 bytes gives
      // 51200 / 2048 = 25%.
      this.dialog.setStatus("下载中... " + (int)(100L * this.downloaded / this.total) + "%");
      return;
    }
    if (this.state == 3)
    {
      this.dialog.setStatus("下载完成，正在安装...");
      AppUtils.installApk(this.dialog.activity, this.dialog.runnable.getSavePath());
      this.dialog.runnable = null;
      this.dialog.canDismiss = true;
      this.dialog.dismiss();
      return;
    }
    if (this.state == 2)
    {
      this.dialog.setStatus("网络错误，点击重试");
      this.dialog.runnable = null;
      this.dialog.canDismiss = true;
      this.dialog.xypay_install.setClickable(true);
      return;
    }
    if (this.state == 4)
    {
      this.dialog.runnable = null;
      this.dialog.canDismiss = true;
    }
  }
}
