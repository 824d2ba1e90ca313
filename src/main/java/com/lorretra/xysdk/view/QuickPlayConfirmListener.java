package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.PreferenceHelper;
import com.lorretra.xysdk.view.common.ToastHelper;

/**
 * Confirms the daily quick-play reward and then picks one follow-up, in priority order: coupons,
 * activity page, ID binding, and finally the login callback.
 */
final class QuickPlayConfirmListener
  implements View.OnClickListener
{
  final QuickPlayActivity activity;
  
  QuickPlayConfirmListener(QuickPlayActivity paramQuickPlayActivity) {
    this.activity = paramQuickPlayActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    DeviceInfoReporter.reportClick("quickplay", "17", "");
    if (this.activity.notipsCheckBox.isChecked()) {
      // Once checked, the bind tip stays off; unchecking never switches it back on.
      PreferenceHelper.putDefaultBoolean(this.activity, "bindTips", false);
    }
    PreferenceHelper.markCenterPoint(this.activity, this.activity.points, this.activity.experience);
    ToastHelper.showRewardToast(this.activity, "今日登录", this.activity.points, this.activity.experience, this.activity.ticketList.size());
    // The activity is finished before the follow-up, and the coupon dialog is attached to the
    // current SDK activity.
    this.activity.finish();
    if (this.activity.ticketList.size() > 0)
    {
      CouponsDialog localCouponsDialog = new CouponsDialog(XYSdkState.currentActivity);
      localCouponsDialog.show();
      localCouponsDialog.initData(this.activity.ticketList, true);
      return;
    }
    // The game only gets the login result on the last branch; the other branches must deliver it
    // later.
    if ((SignInData.activityUrl != null) && (!SignInData.activityUrl.equals("")) && (XYSdkState.rechargeOpen) && (XYSdkState.qrCodeEnabled))
    {
      Intent localIntent2 = new Intent(XYSdkState.appContext, ActivityDetailDialog.class);
      localIntent2.putExtra("Mode", "login_ad");
      localIntent2.putExtra("url", SignInData.activityUrl);
      localIntent2.putExtra("parent", "quickplay");
      this.activity.startActivity(localIntent2);
      return;
    }
    if (XYSdkState.needsIdVerification())
    {
      Intent localIntent1 = new Intent(XYSdkState.currentActivity, IDActivity.class);
      localIntent1.putExtra("parent", "quickplay-ID");
      localIntent1.putExtra("type", 3);
      this.activity.startActivity(localIntent1);
      return;
    }
    XYSdkState.notifyLoginResult(200, XYSdkState.gameUserInfo);
  }
}
