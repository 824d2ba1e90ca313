/*
 * Shows a page in a ProgressWebView and returns a code to the caller on exit. The intent supplies
 * the url, title, from, category and h5Charge. When h5Charge is present, a PayBridge is exposed to
 * the page's JavaScript as h5Pay, and finishWithCode no longer finishes the activity. The page
 * loads in onResume and again on a configuration change; the home page is used when url is empty.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.NetworkHelper;
import com.lorretra.xysdk.tools.Param;
import com.lorretra.xysdk.tools.ResourceIds;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class XYWebActivity extends Activity {

	private String homeUrl = "http://www.webportal.example/";
	ProgressWebView webView;
	String h5Charge;
	private String url;
	boolean payPending;
	String from;
	String category;
	private PayBridge payBridge;
	private Handler handler = new WebActivityHandler(this);

	// Returns the value of the "code" parameter in the link, or "-1" when it is absent
	static String parseCode(String link) {
		int index = link.indexOf("code=");
		String code;
		if (index >= 0) {
			// end is searched from the match start, which works because "code=" has no "&": for
			// "a?code=42&x=1", index is 2, end is 9, index becomes 7, and the result is "42". With
			// no "&" after the match, the rest of the link is taken.
			int end = link.indexOf("&", index);
			index += 5;
			code = end >= 0 ? link.substring(index, end) : link.substring(index);
		} else {
			code = "-1";
		}
		return code;
	}

	final void finishWithCode(String code) {
		// On a charge page this returns with no result and no finish, so the back key is consumed
		// and the page stays open.
		if (h5Charge != null) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("code", code);
		// Result code 1 always carries the code extra, for example "-1" when the user backs out.
		setResult(1, intent);
		finish();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (webView != null) {
			// Loads the page again after a rotation and posts WebReloadRunnable half a second
			// later.
			webView.loadUrl(TextUtils.isEmpty(url) ? homeUrl : url);
			webView.postDelayed(new WebReloadRunnable(this), 500);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_common_web"));
		payPending = true;
		from = getIntent().getStringExtra("from");
		category = getIntent().getStringExtra("Category");
		url = getIntent().getStringExtra("url");
		h5Charge = getIntent().getStringExtra("h5Charge");
		String title = getIntent().getStringExtra("title");
		Map<String, String> headMap = new HashMap<String, String>();
		// The Referer header map is handed to PayWebViewClient rather than used here.
		headMap.put("Referer", "http://www.webportal.example");
		webView = (ProgressWebView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_common_webview"));
		LinearLayout backBtn = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_back_btn"));
		TextView titleTextView = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xyTitleTextView"));
		if (!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		}
		backBtn.setOnClickListener(new WebBackClick(this));
		WebSettings settings = webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(true);
		// The app cache and the h5Pay bridge are set up only for charge pages; other pages get no
		// bridge.
		if (h5Charge != null) {
			settings.setAppCacheEnabled(true);
			payBridge = new PayBridge(this, handler);
			webView.addJavascriptInterface(payBridge, "h5Pay");
		}
		webView.setWebViewClient(new PayWebViewClient(this, headMap));
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes through finishWithCode with "-1", so on a charge page it is swallowed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finishWithCode("-1");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onResume() {
		super.onResume();
		if (webView != null) {
			// Loads again on every resume, so returning from another screen shows the page from
			// its start.
			webView.loadUrl(TextUtils.isEmpty(url) ? homeUrl : url);
		}
	}

	/**
	 * Bridge object whose getPayResult can be called by page JavaScript, while checkPayStatus does
	 * the network check.
	 */
	public static final class PayBridge {
		public Activity activity;
		private final int resultFailed = 0;
		private final int resultOk = 1;
		public Handler handler;

		public PayBridge(Activity activity, Handler handler) {
			this.activity = activity;
			this.handler = handler;
		}

		/**
		 * Posts appid, channel, chargeid and hostchannel, signed with the app secret, to the pay
		 * result endpoint. It returns 1 only when the reply has rc 1; an empty reply, any other rc
		 * or any exception gives 0. It blocks on the network, so it must run off the main thread.
		 */
		public static int checkPayStatus() {
			try {
				List<Param> postParams = new ArrayList<Param>();
				postParams.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
				postParams.add(new NameValuePair("channel", XYSdkState.channel));
				postParams.add(new NameValuePair("chargeid", XYSdkState.chargeId));
				postParams.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
				String signedQuery = AppUtils.buildSignedQuery(postParams, XYSdkState.gameParamInfo.getAppsecret());
				postParams.add(new NameValuePair("sign", signedQuery));
				URI uri = new URI(XYSdkState.payResultUrl);
				String response = NetworkHelper.postFormWithFallback(uri, postParams);
				if (response != null && !response.equals("")) {
					JSONObject jsonObj = new JSONObject(response);
					int rc = jsonObj.getInt("rc");
					if (rc != 1) {
						return 0;
					} else {
						return 1;
					}
				} else
					return 0;
			} catch (Exception ex) {
				return 0;
			}
		}

		/**
		 * Called from JavaScript on a WebView thread; it starts PayResultRunnable on a new thread
		 * and returns at once.
		 */
		@JavascriptInterface
		public final void getPayResult() {
			Thread thread = new Thread(new PayResultRunnable(this));
			thread.start();
		}
	}

}
