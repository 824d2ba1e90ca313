package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.RechargeRecord;
import com.lorretra.xysdk.tools.ResourceIds;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The XY-coin bill: the user's XY-coin movements (getxybbill), ten at a time, in the payment bill's
 * layouts; its button opens the payment bill (TransactionRecordsActivity) in its place.
 */
public class MyBillActivity extends Activity {

	/**
	 * Grows by each page the handler appends; its size is the offset of the next request.
	 */
	ArrayList<RechargeRecord> records = new ArrayList<RechargeRecord>();
	/**
	 * Created with the field initialisers, so it exists before onCreate sends its first message.
	 */
	Handler handler = new MyBillHandler(this);
	ListView listView;
	BillAdapter adapter = new BillAdapter();
	TextView moreText;
	LinearLayout noRecordsLayout;
	LinearLayout moreLayout;
	LinearLayout loadingLayout;
	LinearLayout loadingBottomLayout;
	LinearLayout loadingMoreLayout;
	ImageView loadingImage;
	ImageView loadingImageBottom;
	Animation loadingAnimation;
	LinearLayout noNetworkLayout;
	String parentName;
	HintDialog dialog;
	/**
	 * Read once in onCreate; picks the landscape or portrait layouts for the screen and its rows.
	 */
	private int orientation;

	private int id(String type, String name) {
		return ResourceIds.getResourceId(getApplicationContext(), type, name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		orientation = getResources().getConfiguration().orientation;
		parentName = getIntent().getStringExtra("parent");
		// Logged with the caller's name from the "parent" extra, which is null when the extra is
		// absent.
		DeviceInfoReporter.reportDetail("xybill", parentName);
		setContentView(id("layout", orientation == Configuration.ORIENTATION_LANDSCAPE
				? "xysdk_transaction_dialog_landscape" : "xysdk_transaction_dialog_portrait"));
		listView = (ListView) findViewById(id("id", "xysdk_transaction_list"));
		moreText = (TextView) findViewById(id("id", "xysdk_more_text"));
		noNetworkLayout = (LinearLayout) findViewById(id("id", "xysdk_no_network"));
		moreLayout = (LinearLayout) findViewById(id("id", "xysdk_more"));
		noRecordsLayout = (LinearLayout) findViewById(id("id", "xysdk_no_records"));
		loadingLayout = (LinearLayout) findViewById(id("id", "xysdk_loading_animation"));
		loadingImage = (ImageView) findViewById(id("id", "xysdk_loading_image"));
		loadingBottomLayout = (LinearLayout) findViewById(id("id", "xysdk_loading_animation_bottom"));
		loadingImageBottom = (ImageView) findViewById(id("id", "xysdk_loading_image_bottom"));
		loadingMoreLayout = (LinearLayout) findViewById(id("id", "xysdk_loading_more_layout"));
		LinearLayout billButton = (LinearLayout) findViewById(id("id", "xysdk_xybbill_btn"));
		// The layout's button names the XY-coin bill; here it names the payment bill.
		((TextView) billButton.getChildAt(0)).setText(id("string", "xysdk_bill_rmb"));

		billButton.setOnClickListener(new RmbBillButtonClickListener(this));
		moreLayout.setOnClickListener(new MoreClickListener(this));
		findViewById(id("id", "xysdk_back_btn")).setOnClickListener(new BackClickListener(this));
		// The scroll listener drives paging until the handler removes it after a short last page.
		listView.setOnScrollListener(new RecordsScrollListener(loadingMoreLayout, moreLayout, moreText));

		// Message 1 shows the full-screen loading animation before the first request; offset 0 is
		// the first page.
		handler.sendEmptyMessage(1);
		ApiClient.requestXybBill(handler, 0);
	}

	final class BillAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			return records.size();
		}

		@Override
		public final Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		// A row of the payment bill's item layout: description, amount in XY coins (cents, spent
		// ones negative, e.g. -800 shows "-8.00个"), time; the payment's other fields are hidden.
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// The payment-only fields are hidden once at inflation; reused rows come back from
			// this adapter already hidden.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyBillActivity.this).inflate(id("layout", orientation == Configuration.ORIENTATION_LANDSCAPE
						? "xysdk_transaction_item_landscape" : "xysdk_transaction_item_portrait"), null);
				for (String name : new String[] { "xysdk_game_name", "xysdk_pay_way", "xysdk_order_id" }) {
					convertView.findViewById(id("id", name)).setVisibility(View.GONE);
				}
			}
			// The amount is divided by 100.0; the two-part pattern always shows a sign, e.g. 500
			// shows "+5.00个".
			RechargeRecord record = records.get(position);
			((TextView) convertView.findViewById(id("id", "xysdk_product_name"))).setText(record.getDescription());
			((TextView) convertView.findViewById(id("id", "xysdk_transaction_money")))
					.setText(new DecimalFormat("+0.00个;-0.00个").format(record.getAmount() / 100.0));
			((TextView) convertView.findViewById(id("id", "xysdk_transaction_dete"))).setText(record.getCreateTime());
			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 takes only the first press, so a held key closes the screen once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Logged under the caller's name with "-xybill" and code "98" before the screen
			// closes.
			DeviceInfoReporter.reportClick(parentName + "-xybill", "98", "");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An open hint is dismissed so its window does not outlive the activity.
		if (dialog != null) {
			dialog.dismiss();
		}
		// The stop is posted only when an animation has started, and runs after onDestroy returns.
		if (loadingAnimation != null && loadingAnimation.hasStarted()) {
			handler.sendEmptyMessage(2);
		}
	}
}
