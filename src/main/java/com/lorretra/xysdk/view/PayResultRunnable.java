/*
 * Calls PayBridge.checkPayStatus and sends the int it returns, as an empty message's what, to the
 * bridge's handler.
 */
package com.lorretra.xysdk.view;

final class PayResultRunnable
  implements Runnable
{
  final XYWebActivity.PayBridge holder;

  PayResultRunnable(XYWebActivity.PayBridge holder)
  {
    this.holder = holder;
  }

  @Override
  public final void run()
  {
    this.holder.handler.sendEmptyMessage(XYWebActivity.PayBridge.checkPayStatus());
  }
}
