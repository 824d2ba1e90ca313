/*
 * Shows the credentials of a quick-play account and parses an optional reward JSON passed in the
 * launching intent. The displayed username and password depend on whether the current login type
 * is the account type. The JSON supplies experience, points and ticketList, with each ticket
 * repeated by its count. On resume, when XYSdkState.quickPlayLogin or the screenShot extra is set,
 * a ScreenShotRunnable is posted one second later. saveScreenshot writes the window as a PNG to
 * external storage. The back key is consumed, so back does not close the screen.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.LayoutHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickPlayActivity extends Activity {
	private LinearLayout bindPhoneLayout, enterGameLayout,
			bindPhoneContainer, notipsLayout;
	private TextView enterGameText, demoUsernameText, titleText, notipsText;
	String password;
	int experience, points;
	private TextView demoPasswordText;
	String json;
	private Boolean screenShot = false;
	CheckBox notipsCheckBox;
	private String parent;
	/**
	 * The same map instance is added once per ticket count, so changing one entry changes all of
	 * its copies.
	 */
	ArrayList<Map<String, String>> ticketList = new ArrayList<Map<String, String>>();

	// Saves a screenshot of the temporary account info to external storage.
	static void saveScreenshot(QuickPlayActivity activity) {
		// Enables and builds the decor view's drawing cache so that getDrawingCache returns a
		// bitmap of the whole window.
		View decorView = activity.getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		decorView.buildDrawingCache();
		Bitmap screenshot = decorView.getDrawingCache();
		// With a null bitmap nothing is written and no toast is shown.
		if (screenshot != null) {
			try {
				// With username "guest1" the file is "screenshot-guest1.png" in the external
				// storage root. A later save for the same username overwrites it.
				String path = Environment.getExternalStorageDirectory().getPath()
						+ File.separator + "screenshot-" + XYSdkState.username + ".png";
				FileOutputStream out = new FileOutputStream(new File(path));
				// PNG is lossless, so the quality argument 100 has no effect.
				screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
				Toast.makeText(activity, "临时账号截图已保存" + path, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "临时账号截图保存失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getResourceId(getApplicationContext(),
				"layout", "xysdk_quickplay_dialog"));
		Intent intent = getIntent();
		password = intent.getStringExtra("password");
		json = intent.getStringExtra("json");
		screenShot = intent.getBooleanExtra("screenShot", false);
		parent = intent.getStringExtra("parent");
		DeviceInfoReporter.reportDetail("quickplay", parent);

		bindPhoneLayout = (LinearLayout) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id",
						"xysdk_bangdings_phone"));
		enterGameLayout = (LinearLayout) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id",
						"xysdk_enter_game_btn"));
		enterGameText = (TextView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_enter_game_text"));
		demoUsernameText = (TextView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_demo_username"));
		demoPasswordText = (TextView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_demo_password"));
		notipsCheckBox = (CheckBox) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_notips_again"));
		notipsText = (TextView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_notips_again_text"));
		notipsLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_notips_again_ll"));
		bindPhoneContainer = (LinearLayout) findViewById(ResourceIds
				.getResourceId(getApplicationContext(), "id",
						"xysdk_bind_phone_ll"));
		titleText = (TextView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_title_check_phone"));
		// For account logins the username comes from the "RMUserName1" preference. The password is
		// shown only if its MD5 equals the saved hash; otherwise it is masked.
		if (XYSdkState.currentLoginType.equals(XYSdkState.loginTypeAccount)) {
            SharedPreferences userPreferences = XYSdkState.userPreferences;
			demoUsernameText.setText(userPreferences.getString(
					"RMUserName1", ""));
			// A null password becomes "" so md5 always receives a string.
			String savedPassword = password == null ? "" : password;
			if (AppUtils.md5(savedPassword).equals(XYSdkState.getSavedPassword())) {
				demoPasswordText.setText(savedPassword);
			} else {
				demoPasswordText.setText("********");
			}
		} else {
			demoUsernameText.setText(XYSdkState.username);
			// A null, empty or whitespace-only password such as "   " is masked; any other value
			// is shown as given.
			if (password == null || "".equals(password.trim())
					|| password.trim().length() == 0) {
				demoPasswordText.setText("********");
			} else {
				demoPasswordText.setText(password);
			}
		}
		// A null or empty json skips parsing, leaving experience and points at 0 and ticketList
		// empty.
		if (json != null && !json.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				experience = jsonObject.optInt("experience");
				points = jsonObject.optInt("points");
				ticketList.clear();
				// A missing "presenttickets" array throws JSONException after experience and
				// points are already set. The list, just cleared, stays empty.
				JSONArray tickets = jsonObject.getJSONArray("presenttickets");
				for (int i = 0; i < tickets.length(); i++) {
					// optInt returns 0 when "count" is missing, so that ticket is added zero
					// times. A count of 3 adds the same map three times.
					int count = tickets.getJSONObject(i).optInt("count");
					JSONObject ticket = tickets.getJSONObject(i).optJSONObject(
							"ticket");
					// Entries with no "ticket" object are skipped.
					if (ticket == null) {
						continue;
					}
					Map<String, String> map = new HashMap<String, String>();
					// Numbers are stored as strings. Missing numeric fields become "0" and missing
					// string fields become "".
					map.put("overamount",
							ticket.optInt("overamount") + "");
					map.put("reduceamount",
							ticket.optInt("reduceamount") + "");
					map.put("category",
							ticket.optString("category"));
					map.put("rate", ticket.optInt("rate") + "");
					map.put("name", ticket.optString("name"));
					map.put("enddate",
							ticket.optLong("enddate") + "");
					map.put("ticketid",
							ticket.optInt("id") + "");
					for (int k = 0; k < count; k++) {
						ticketList.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		enterGameLayout.setOnClickListener(new QuickPlayConfirmListener(this));
		LayoutHelper.setPressEffect(this, bindPhoneLayout);
		LayoutHelper.setPressEffectWithText(this, enterGameLayout, enterGameText);
		// Any gameMode other than 2000 replaces the enter-game button text.
		if (XYSdkState.gameMode != 2000) {
			enterGameText.setText("进入市场");
		}
		bindPhoneLayout.setOnClickListener(new BindPhoneClickListener(this));
		notipsText.setOnClickListener(new NoTipsToggleListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is consumed, with no action; repeat events go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (XYSdkState.quickPlayLogin || screenShot) {
			// The Handler is created on the UI thread in onResume, so the runnable runs there
			// about 1000 ms later. Each resume schedules one more.
			new Handler().postDelayed(new ScreenShotRunnable(this), 1000);
		}
	}
}
