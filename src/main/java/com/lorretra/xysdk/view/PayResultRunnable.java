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
    int i = ((XYWebActivity.PayBridge) null).checkPayStatus();
    this.holder.handler.sendEmptyMessage(i);
  }
}
