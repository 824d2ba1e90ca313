/*
 * Drives the QR download screen on the main thread. It shows and hides a loading spinner and, when
 * the app-info reply arrives, draws a QR code linking to the app's market page together with the
 * app icon. Code 0 carries the JSON reply and code 1 means the fetch failed; both first post
 * MSG_HIDE. Each failure shows an error drawable and hides the icon layout.
 */
package com.lorretra.xysdk.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lorretra.xysdk.tools.QrCodeUtils;
import com.lorretra.xysdk.tools.ResourceIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class QrDownHandler
  extends Handler
{
  final QRDownActivity activity;
  
  QrDownHandler(QRDownActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      this.activity.handler.sendEmptyMessage(QRDownActivity.MSG_HIDE);
      try
      {
        JSONObject response = new JSONObject(msg.obj.toString());
        JSONArray apks = response.getJSONArray("apk");
        // With several apk entries, each one overwrites iconUrl and appId, so the last entry wins.
        // With an empty array, appId keeps whatever value it had before.
        for (int i = 0; i < apks.length(); i++)
        {
          JSONObject apk = (JSONObject)apks.opt(i);
          // The icon shown under the QR code, and the app id its link is built from.
          this.activity.iconUrl = apk.optString("iconUrl");
          this.activity.appId = apk.optString("id");
        }
        // Encodes the market URL built from appId with size 500 and a third argument of 3. A null
        // bitmap is handled like a parse failure.
        Bitmap qrBitmap = QrCodeUtils.createQrCode("http://www.appmarket.example/apps-" + this.activity.appId + "-1.html", 500, 3);
        if (qrBitmap == null)
        {
          this.activity.qrCodeImage.setBackgroundResource(ResourceIds.getResourceId(this.activity.getApplicationContext(), "drawable", "xysdk_qrcode_error"));
          this.activity.qrIconLayout.setVisibility(View.GONE);
          return;
        }
        this.activity.qrCodeImage.setImageBitmap(qrBitmap);
        // The icon loads from the last iconUrl read, once the QR bitmap is in place.
        this.activity.imageLoader.displayImage(this.activity.qrIcon, this.activity.iconUrl);
        return;
      }
      catch (JSONException e)
      {
        this.activity.qrCodeImage.setBackgroundResource(ResourceIds.getResourceId(this.activity.getApplicationContext(), "drawable", "xysdk_qrcode_error"));
        this.activity.qrIconLayout.setVisibility(View.GONE);
        return;
      }
    case 1:
      this.activity.handler.sendEmptyMessage(QRDownActivity.MSG_HIDE);
      this.activity.qrCodeImage.setBackgroundResource(ResourceIds.getResourceId(this.activity.getApplicationContext(), "drawable", "xysdk_qrcode_error"));
      this.activity.qrIconLayout.setVisibility(View.GONE);
      return;
    case QRDownActivity.MSG_SHOW:
      // Starts the spinner only if no animation exists or the current one has not started, so
      // repeated show messages do not stack.
      if ((this.activity.loadingAnimation == null) || (!this.activity.loadingAnimation.hasStarted()))
      {
        this.activity.loadingLayout.setVisibility(View.VISIBLE);
        this.activity.loadingAnimation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), ResourceIds.getResourceId(this.activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
        this.activity.loadingImage.startAnimation(this.activity.loadingAnimation);
        this.activity.loadingImage.setVisibility(View.VISIBLE);
      }
      return;
    case QRDownActivity.MSG_HIDE:
      this.activity.loadingImage.setVisibility(View.GONE);
      this.activity.loadingImage.clearAnimation();
      this.activity.loadingLayout.setVisibility(View.GONE);
      return;
    }
  }
}
