/*
 * Shows a QR-code download screen: onCreate binds the views and the outside-area click listener.
 * Each onResume posts MSG_SHOW to QrDownHandler and starts a new thread running QrFetchTask. Every
 * return to the screen therefore starts another fetch. onDestroy posts MSG_HIDE only when the
 * loading animation has started. Back and reportAndFinish report a click tagged with the parent
 * extra and finish.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceIds;

public class QRDownActivity extends Activity {

	private LinearLayout outLayout;
	LinearLayout loadingLayout, qrIconLayout;
	ImageView loadingImage, qrCodeImage, qrIcon;
	Animation loadingAnimation;
	ImageLoaderManager imageLoader;
	private String parent;
	/**
	 * What codes 4 and 5 do is defined by QrDownHandler; this class only posts them.
	 */
	static final int MSG_SHOW = 4;
	static final int MSG_HIDE = 5;
	/**
	 * Both start empty rather than null.
	 */
	String appId = "", iconUrl = "";
	Handler handler = new QrDownHandler(this);
	Runnable fetchTask = new QrFetchTask(this);

	final void reportAndFinish() {
		DeviceInfoReporter.reportClick(parent + "-download", "98", "");
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		setContentView(ResourceIds.getResourceId(getApplicationContext(),
				"layout", "xysdk_qr_down"));
		Intent parentIntent = getIntent();
		parent = parentIntent.getStringExtra("parent");
		DeviceInfoReporter.reportDetail("download", parent);
		imageLoader = ImageLoaderManager.getInstance(QRDownActivity.this);
		outLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_user_register_out"));
		qrCodeImage = (ImageView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_qrcode"));
		qrIcon = (ImageView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_qr_icon"));
		qrIconLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_qr_icon_layout"));
		loadingLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_loading_animation"));
		loadingImage = (ImageView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_loading_image"));
		outLayout.setOnClickListener(new QrOutClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// MSG_HIDE is queued before super.onDestroy, so the handler processes it after this method
		// returns.
		if ((loadingAnimation != null) && loadingAnimation.hasStarted()) {
			handler.sendEmptyMessage(MSG_HIDE);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			reportAndFinish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		handler.sendEmptyMessage(MSG_SHOW);
		// A plain thread is started on each resume, so several fetches can overlap if the screen
		// is resumed repeatedly.
		new Thread(fetchTask).start();
		super.onResume();
	}
}
