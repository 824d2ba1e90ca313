package com.lorretra.xysdk.view;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.XYSdkState;

/**
 * After the success hint, fetches activity info when both flags are set; otherwise shows the
 * login result (rewards, coupons or the login callback) straight away.
 */
final class HintFinishListener
  extends HintCallback
{
  final ThirdLoginHandler loginHandler;
  
  HintFinishListener(ThirdLoginHandler loginHandler) {
    this.loginHandler = loginHandler;
  }
  
  @Override
  public final void aftertClick()
  {
    if ((XYSdkState.rechargeOpen) && (XYSdkState.qrCodeEnabled))
    {
      ApiClient.requestActivityInfo(this.loginHandler.activity.handler);
      return;
    }
    ThirdLoginActivity.showLoginResult(this.loginHandler.activity);
  }
}
