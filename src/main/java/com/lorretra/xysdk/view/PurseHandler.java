/*
 * Main-thread handler behind the wallet screen. It runs the loading animation, shows the coin
 * balance and activity banner, and turns network replies into view updates. Codes 2004 and 2005
 * carry JSON strings that update SignInData and then post code 2, which redraws from SignInData.
 * Codes 3001 and 3004 post code 3, the failure view, so all view changes happen in codes 1 to 3.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

final class PurseHandler
  extends Handler
{
  final PurseActivity activity;
  
  PurseHandler(PurseActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1:
      // Loads and starts the animation only when none exists or the current one has not started,
      // so repeated code 1 messages do not restart it.
      if ((this.activity.loadingAnimation == null) || (!this.activity.loadingAnimation.hasStarted()))
      {
        this.activity.loadingAnimation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), ResourceIds.getResourceId(this.activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
        this.activity.logoImage.startAnimation(this.activity.loadingAnimation);
        this.activity.logoImage.setVisibility(View.VISIBLE);
        this.activity.logoImage.getBackground().setAlpha(255);
      }
      return;
    case 2:
      // A negative balance leaves the loading logo spinning. The balance is divided by 100 before
      // formatting, so 1234 becomes 12.34 before moneyFormat applies.
      if (SignInData.xyMoney >= 0)
      {
        this.activity.logoImage.setVisibility(View.GONE);
        this.activity.logoImage.clearAnimation();
        double d = SignInData.xyMoney;
        this.activity.coinText.setVisibility(View.VISIBLE);
        this.activity.coinText.setText(this.activity.moneyFormat.format(d / 100.0D));
        this.activity.purseText.setVisibility(View.VISIBLE);
      }
      // The banner needs a title, a description and both flags. Otherwise its visibility is left
      // as it was.
      if ((SignInData.activityTitle != null) && (SignInData.activityDescription != null) && (XYSdkState.rechargeOpen) && (XYSdkState.qrCodeEnabled))
      {
        this.activity.activityDetailLayout.setVisibility(View.VISIBLE);
        this.activity.adText.setText(SignInData.activityTitle + "：" + SignInData.activityDescription);
      }
      return;
    case 3:
      this.activity.logoImage.clearAnimation();
      this.activity.logoImage.setVisibility(View.GONE);
      this.activity.coinText.setVisibility(View.VISIBLE);
      // On failure a question mark stands in for the balance, and the loading logo is removed.
      this.activity.coinText.setText("？");
      this.activity.purseText.setVisibility(View.VISIBLE);
      return;
    case 2004:
      try
      {
        String str2 = (String)message.obj;
        SignInData.parseUserInfo(new JSONObject(str2));
        // The redraw is posted as a new message, not run inline, so it follows whatever is already
        // queued.
        this.activity.handler.sendEmptyMessage(2);
        return;
      }
      catch (JSONException localJSONException2)
      {
        // unparsable data still refreshes the view with what is known
        this.activity.handler.sendEmptyMessage(2);
        return;
      }
    case 2005:
      try
      {
        String str1 = (String)message.obj;
        SignInData.parseActivity(new JSONObject(str1));
        this.activity.handler.sendEmptyMessage(2);
        return;
      }
      catch (JSONException localJSONException1)
      {
        this.activity.handler.sendEmptyMessage(2);
        return;
      }
    case 3001:
      this.activity.handler.sendEmptyMessage(3);
      return;
    case 3004:
      this.activity.handler.sendEmptyMessage(3);
      return;
    }
  }
}
