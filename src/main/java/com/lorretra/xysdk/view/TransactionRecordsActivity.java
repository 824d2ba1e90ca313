/*
 * Shows the user's payment history in a list whose screen and row layouts follow the orientation
 * at creation. Each onResume sends message 1 to the handler and starts PaymentRecordTask on a new
 * thread. parseRecords turns a reply into string maps added to records, which BillAdapter binds to
 * rows. A row with coupon data can expand a details area that shows the discount. The scroll
 * listener installed in onCreate is removed once a reply returns fewer records than maxcount. Back
 * reports a click before closing.
 */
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.ResourceIds;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionRecordsActivity extends Activity{
	
	int pageIndex = 0;
	//最大记录个数
	int maxCount = 0;
	//列表总记录数
	ArrayList<HashMap<String,String>> records = new ArrayList<HashMap<String,String>>();
	Handler handler = new TransactionRecordsHandler(this);
	ListView listView;
	BillAdapter adapter;
	TextView moreText;
	LinearLayout noRecordsLayout;
	//加载更多信息的按钮布局
	LinearLayout moreLayout;
	LinearLayout loadingLayout;
	//下方的loading动画布局
	LinearLayout loadingBottomLayout;
	//加载更多的按钮布局
	LinearLayout loadingMoreLayout;
	ImageView loadingImage;
	ImageView loadingImageBottom;
	Animation loadingAnimation;
	
	//没有网络布局
	LinearLayout noNetworkLayout;
	
	private LinearLayout billButton;
	private LinearLayout backButton;
	
	private int orientation;
	
	String parentName;
	HintDialog dialog;
	/**
	 * Sends a click report tagged with the parent screen name plus "-rmbbill", then closes; the
	 * back key uses it.
	 */
	final void backWithReport() {
		DeviceInfoReporter.reportClick(parentName + "-rmbbill", "98", "");
		finish();
	}

	private final int PORTRAIT = 1;
	private final int LOADING_MORE = 3;
	private final int LANDSCAPE = 2;
	
	/**
	 * Needs listView, which is set in onCreate. A missing "record" or "maxcount", or a missing
	 * required field in a record, throws JSONException; that stops the loop, but records added
	 * before it stay in the list.
	 */
	public final void parseRecords(String json) {
		try {
			JSONObject datas = new JSONObject(json);
			JSONArray records = datas.getJSONArray("record");
			this.maxCount = datas.getInt("maxcount");
			for (int j = 0; j < records.length(); j++) {
				JSONObject obj = (JSONObject) records.opt(j);
				HashMap<String, String> hash = new HashMap<String, String>();
				hash.put("order_id", obj.getString("orderno").toString());
				// A channel not in this chain gets no pay_way entry, so the adapter sets null text
				// for it.
				if (obj.getString("channel").toString().equals("alipay")||obj.getString("channel").toString().equals("alipay_qr")) {
					hash.put("pay_way", "支付宝");
				} else if (obj.getString("channel").toString()
						.equals("wx_pub_qr")) {
					hash.put("pay_way", "微信支付");
				} else if (obj.getString("channel").toString()
						.equals("upacp")) {
					hash.put("pay_way", "银联");
				} else if (obj.getString("channel").toString()
						.equals("qpay")) {
					hash.put("pay_way", "QQ钱包");
				} else if (obj.getString("channel").toString()
						.equals("bfb")) {
					hash.put("pay_way", "百度钱包");
				}
				//将交易金额从分转换为元
				DecimalFormat df=new   DecimalFormat("######0.00");   
				double money = Integer.parseInt(obj.getString("amount").toString());
				hash.put("transaction_money", df.format(money/100));
				SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// createdtime is in seconds, so it is multiplied by 1000 to get milliseconds, then
				// formatted in the device's default time zone.
				Date d=new Date(Long.parseLong(obj.getString("createdtime").toString())*1000);
				hash.put("transaction_dete", format.format(d));
				hash.put("product_name", obj.getString("subject").toString());
				hash.put("game_name", obj.getString("appname").toString());
				// optString gives "" when the field is absent, which the adapter treats as having
				// no coupon.
				hash.put("ticket", obj.optString("ticket"));
				// Every record starts collapsed; the adapter shows the details only when this
				// value is not "0".
				hash.put("open", "0");
				this.records.add(hash);
			}
			
			// This compares the count of this reply, not the list total; for example maxcount 10
			// with 7 returned removes the listener, so scrolling loads no more.
			if(records.length()<this.maxCount){
				//本次返回的记录数少于maxcount时，去除滚动监听
				listView.setOnScrollListener(null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One Runnable instance, run on a new thread each time onResume is called.
	 */
	Runnable loadRecordsTask = new PaymentRecordTask(TransactionRecordsActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because window features cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        //获取该界面的横屏或竖屏状态
		orientation = this.getResources().getConfiguration().orientation;
		
		parentName = this.getIntent().getStringExtra("parent");
		DeviceInfoReporter.reportDetail("rmbbill", parentName);
		
		if(orientation==Configuration.ORIENTATION_PORTRAIT){
			setContentView(ResourceIds.getResourceId(this
					.getApplicationContext(), "layout", "xysdk_transaction_dialog_portrait"));
		}else if(orientation==Configuration.ORIENTATION_LANDSCAPE){
			setContentView(ResourceIds.getResourceId(this
					.getApplicationContext(), "layout", "xysdk_transaction_dialog_landscape"));
		}
		listView = (ListView) findViewById(ResourceIds.getResourceId(
				getApplicationContext(), "id", "xysdk_transaction_list"));
		billButton = (LinearLayout) findViewById(ResourceIds.getResourceId(
				this.getApplicationContext(), "id", "xysdk_xybbill_btn"));
		moreText = (TextView) findViewById(ResourceIds.getResourceId(this
				.getApplicationContext(), "id", "xysdk_more_text"));
		backButton = (LinearLayout) this.findViewById(ResourceIds
				.getResourceId(this.getApplicationContext(), "id",
						"xysdk_back_btn"));
		noNetworkLayout = (LinearLayout) this.findViewById(ResourceIds
				.getResourceId(this.getApplicationContext(), "id",
						"xysdk_no_network"));
		moreLayout = (LinearLayout) findViewById(ResourceIds
				.getResourceId(this.getApplicationContext(), "id",
						"xysdk_more"));
		noRecordsLayout = (LinearLayout)this.findViewById(ResourceIds
				.getResourceId(this.getApplicationContext(), "id",
						"xysdk_no_records"));
		loadingLayout = (LinearLayout) this.findViewById(ResourceIds
				.getResourceId(this.getApplicationContext(), "id", "xysdk_loading_animation"));
		loadingImage = (ImageView) this.findViewById(ResourceIds
				.getResourceId(this.getApplicationContext(), "id", "xysdk_loading_image"));
		loadingBottomLayout = (LinearLayout) this.findViewById(ResourceIds
				.getResourceId(this.getApplicationContext(), "id", "xysdk_loading_animation_bottom"));
		loadingImageBottom = (ImageView) this.findViewById(ResourceIds
				.getResourceId(this.getApplicationContext(), "id", "xysdk_loading_image_bottom"));
		loadingMoreLayout = (LinearLayout) this.findViewById(ResourceIds
				.getResourceId(this.getApplicationContext(), "id", "xysdk_loading_more_layout"));
		
		billButton.setOnClickListener(new BillButtonClickListener(TransactionRecordsActivity.this));
		moreLayout.setOnClickListener(new MoreClickListener(TransactionRecordsActivity.this));
		backButton.setOnClickListener(new BackClickListener(TransactionRecordsActivity.this));
		

		// Scrolling loads more only while this listener is in place; parseRecords removes it when
		// a reply is short.
		listView.setOnScrollListener(new RecordsScrollListener(TransactionRecordsActivity.this));
		
	}
	
	/**
	 * Binds records to rows through a BillViewHolder kept in each row's tag, so view lookups run
	 * only when a row is first inflated.
	 */
	final class BillAdapter extends BaseAdapter {
		final TransactionRecordsActivity activity = TransactionRecordsActivity.this;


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

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			BillViewHolder holder = null;
			// A new row is inflated in the layout for the current orientation; a recycled row
			// reuses its cached holder.
			if (convertView == null) {

				holder = new BillViewHolder();
				if(orientation==Configuration.ORIENTATION_PORTRAIT){
				convertView = LayoutInflater.from(TransactionRecordsActivity.this).inflate(ResourceIds
						.getResourceId(
								TransactionRecordsActivity.this
										.getApplicationContext(), "layout",
								"xysdk_transaction_item_portrait"),
						null);
				}else if(orientation==Configuration.ORIENTATION_LANDSCAPE){
					convertView = LayoutInflater.from(TransactionRecordsActivity.this).inflate(ResourceIds
							.getResourceId(
									TransactionRecordsActivity.this
											.getApplicationContext(), "layout",
									"xysdk_transaction_item_landscape"),
							null);
				}
				holder.money = (TextView) convertView.findViewById(ResourceIds
						.getResourceId(
								TransactionRecordsActivity.this
										.getApplicationContext(), "id",
								"xysdk_transaction_money"));
				holder.transactionDate = (TextView) convertView
						.findViewById(ResourceIds.getResourceId(
								TransactionRecordsActivity.this
										.getApplicationContext(), "id",
								"xysdk_transaction_dete"));
				holder.productName = (TextView) convertView
						.findViewById(ResourceIds.getResourceId(
								TransactionRecordsActivity.this
										.getApplicationContext(), "id",
								"xysdk_product_name"));
				holder.gameName = (TextView) convertView
						.findViewById(ResourceIds.getResourceId(
								TransactionRecordsActivity.this
										.getApplicationContext(), "id",
								"xysdk_game_name"));
				holder.orderId = (TextView) convertView
						.findViewById(ResourceIds.getResourceId(
								TransactionRecordsActivity.this
										.getApplicationContext(), "id",
								"xysdk_order_id"));
				holder.payWay = (TextView) convertView
						.findViewById(ResourceIds.getResourceId(
								TransactionRecordsActivity.this
										.getApplicationContext(), "id",
								"xysdk_pay_way"));
				holder.detailImage = (ImageView) convertView
						.findViewById(ResourceIds.getResourceId(
								TransactionRecordsActivity.this
										.getApplicationContext(), "id",
								"xysdk_mybill_detail_image"));
				holder.detailsLayout = (RelativeLayout) convertView
						.findViewById(ResourceIds.getResourceId(
								TransactionRecordsActivity.this
										.getApplicationContext(), "id",
								"xysdk_rmb_details"));
				holder.couponType = (TextView) convertView
						.findViewById(ResourceIds.getResourceId(
								TransactionRecordsActivity.this
										.getApplicationContext(), "id",
								"xysdk_coupon_type"));
				holder.couponContent = (TextView) convertView
						.findViewById(ResourceIds.getResourceId(
								TransactionRecordsActivity.this
										.getApplicationContext(), "id",
								"xysdk_coupon_content"));

				convertView.setTag(holder);
			} else {
				holder = (BillViewHolder) convertView.getTag();
			}
			holder.payWay.setText(records.get(position).get(
					"pay_way"));
			holder.money.setText("￥"
					+ records.get(position)
							.get("transaction_money"));
			holder.transactionDate.setText(records.get(position)
					.get("transaction_dete"));
			holder.productName.setText(records.get(position).get(
					"product_name"));
			holder.gameName.setText(records.get(position).get(
					"game_name"));
			holder.orderId.setText(records.get(position).get(
					"order_id"));
			//ticket是优惠信息
			if(records.get(position).get("ticket").equals("[]")||records.get(position).get("ticket").length()<=2){
				holder.detailImage.setVisibility(View.INVISIBLE);
				holder.detailsLayout.setVisibility(View.GONE);
			}else{
				// "0" shows the open icon with the details hidden; any other value shows the close
				// icon with the details visible.
				if(records.get(position).get("open").equals("0")){
					holder.detailImage.setBackgroundResource(ResourceIds.getResourceId(
							TransactionRecordsActivity.this
									.getApplicationContext(), "drawable",
							"xysdk_bill_detail_open"));
					holder.detailsLayout.setVisibility(View.GONE);
				}else{
					holder.detailImage.setBackgroundResource(ResourceIds.getResourceId(
							TransactionRecordsActivity.this
									.getApplicationContext(), "drawable",
							"xysdk_bill_detail_close"));
					holder.detailsLayout.setVisibility(View.VISIBLE);
				}
				holder.detailImage.setVisibility(View.VISIBLE);
				JSONObject ticket;
				try {
					ticket = new JSONObject(records.get(position)
							.get("ticket").toString());
					holder.couponType.setText(ticket.optString("name"));
					DecimalFormat df=new   DecimalFormat("#####0.00");
					// For a "coupon" category the discount is reduceamount in cents, so 500 shows
					// 优惠5.00. For other categories rate is the percent paid: money 20.00 with rate
					// 80 gives 20*(100-80)/100 = 4.00.
					if(ticket.optString("category").equals("coupon")){
						holder.couponContent.setText("优惠"+df.format(Double.valueOf(ticket.optDouble("reduceamount"))/100));	
					}else{
						double d = Double.parseDouble(records.get(position)
								.get("transaction_money").toString());
						int rate = ticket.optInt("rate");
						holder.couponContent.setText("优惠"+df.format(d*(100-rate)/100.0));
					}
					// The listener is attached again on each bind because recycled rows change
					// position.
					holder.detailImage.setOnClickListener(new BillDetailToggleListener(BillAdapter.this,holder,position));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			return convertView;
		}

		//记录详情组件
		final class BillViewHolder {
			ImageView detailImage;
			RelativeLayout detailsLayout;
			//商品名称
			private TextView productName;
			//交易金额
			private TextView money;
			//交易时间
			private TextView transactionDate;
			//支付方式
			private TextView payWay;
			//游戏名称
			private TextView gameName;
			//订单id
			private TextView orderId;
			//优惠类型
			private TextView couponType;
			//优惠内容
			private TextView couponContent;
		}
	}

	// catch back key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backWithReport();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The handler gets message 2 only when the loading animation has started.
		if(dialog!=null){
			dialog.dismiss();
		}
		if(loadingAnimation!=null&&loadingAnimation.hasStarted()){
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	protected void onResume() {
		// Runs on every return to the foreground, not only the first open, so the records load
		// again each time.
		handler.sendEmptyMessage(1);
		Thread loadRecordsThread = new Thread(loadRecordsTask);
		loadRecordsThread.start();
		super.onResume();
	}

}
