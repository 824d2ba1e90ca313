/*
 * Confirms the quick-play login prompt. It logs the tap, records the no-tips choice and today's
 * rewards, shows a reward toast and finishes the screen, then takes one follow-up step. Coupons
 * come first, then the activity banner, then ID verification. The login result is reported with
 * code 200 only when none of these applies.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.PreferenceHelper;
import com.lorretra.xysdk.view.common.ToastHelper;

final class QuickPlayConfirmListener
  implements View.OnClickListener
{
  final QuickPlayActivity activity;
  
  QuickPlayConfirmListener(QuickPlayActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    DeviceInfoReporter.reportClick("quickplay", "17", "");
    // Only a checked box writes bindTips as false. An unchecked box leaves any stored value as it
    // is.
    if (this.activity.notipsCheckBox.isChecked()) {
      PreferenceHelper.putDefaultBoolean(this.activity, "bindTips", false);
    }
    PreferenceHelper.markCenterPoint(this.activity, this.activity.points, this.activity.experience);
    ToastHelper.showRewardToast(this.activity, "今日登录", this.activity.points, this.activity.experience, this.activity.ticketList.size());
    this.activity.finish();
    if (this.activity.ticketList.size() > 0)
    {
      // The coupon dialog is built on XYSdkState.currentActivity, not on this activity, which has
      // already been told to finish.
      CouponsDialog couponsDialog = new CouponsDialog(XYSdkState.currentActivity);
      couponsDialog.show();
      couponsDialog.initData(this.activity.ticketList, true);
      return;
    }
    if ((SignInData.activityUrl != null) && (!SignInData.activityUrl.equals("")) && (XYSdkState.rechargeOpen) && (XYSdkState.qrCodeEnabled))
    {
      Intent adIntent = new Intent(XYSdkState.appContext, ActivityDetailDialog.class);
      adIntent.putExtra("Mode", "login_ad");
      adIntent.putExtra("url", SignInData.activityUrl);
      adIntent.putExtra("parent", "quickplay");
      this.activity.startActivity(adIntent);
      return;
    }
    if (XYSdkState.needsIdVerification())
    {
      Intent idIntent = new Intent(XYSdkState.currentActivity, IDActivity.class);
      idIntent.putExtra("parent", "quickplay-ID");
      idIntent.putExtra("type", 3);
      this.activity.startActivity(idIntent);
      return;
    }
    // Reached only with no tickets, no usable activity URL or flags, and no pending ID check.
    XYSdkState.notifyLoginResult(200, XYSdkState.gameUserInfo);
  }
}
