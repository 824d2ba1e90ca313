package com.lorretra.xysdk.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the activity page's links inside its own web view instead of handing them to a browser.
 */
final class WebClient extends WebViewClient
{
  final ActivityDetailDialog dialog;

  WebClient(ActivityDetailDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // Loads the link in this same view rather than leaving it to another app.
    view.loadUrl(url);
    // true tells the web view the load is already handled, so the URL is not loaded a second time.
    return true;
  }
}
