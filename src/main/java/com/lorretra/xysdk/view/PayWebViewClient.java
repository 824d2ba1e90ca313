/*
 * Drives XYWebActivity's pay WebView. When a page finishes loading while a charge is pending, the
 * charge is passed once to the page's getCharge script. Every link is intercepted, since the
 * method always returns true. A link then ends the activity with a code, opens a weixin URL in
 * another app, or is loaded again in the same view.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Map;

final class PayWebViewClient extends WebViewClient
{
  final XYWebActivity activity;
  private final Map headers;

  PayWebViewClient(XYWebActivity activity, Map headers)
  {
    this.activity = activity;
    this.headers = headers;
  }

  @Override
  public final void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    // payPending is cleared after the call, so later page finishes do not submit the charge again.
    if ((this.activity.h5Charge != null) && (this.activity.payPending))
    {
      this.activity.webView.loadUrl("javascript:getCharge(" + this.activity.h5Charge + ")");
      this.activity.payPending = false;
    }
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    super.onPageStarted(view, url, favicon);
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    super.onReceivedError(view, errorCode, description, failingUrl);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // A URL holding both "code=" and "state=gameportal" is never loaded; the activity ends with
    // the code parsed from it.
    if ((url.contains("code=")) && (url.contains("state=gameportal")))
    {
      this.activity.finishWithCode(XYWebActivity.parseCode(url));
    }
    else if (url.startsWith("weixin://"))
    {
      try
      {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        this.activity.startActivity(intent);
      }
      catch (Exception e)
      {
        Toast.makeText(this.activity.getApplicationContext(), "打开微信失败，请安装或更新最新版微信", Toast.LENGTH_SHORT).show();
      }
    }
    else if (this.activity.h5Charge != null)
    {
      // The extra headers are sent only while a charge is set; other links load without them.
      view.loadUrl(url, this.headers);
    }
    else
    {
      view.loadUrl(url);
    }
    return true;
  }
}
