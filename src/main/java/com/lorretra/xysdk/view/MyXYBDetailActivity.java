/*
 * Shows a full-screen list of xyb detail records, read straight from the shared
 * SignInData.rechargeRecords through DetailAdapter. onCreate reads the "parent" extra for
 * reporting, binds the views and resets the paging positions in XYSdkState. It also attaches the
 * more, back and scroll listeners, each given this activity. onResume queues messages 4 and then 1
 * on XYBDetailHandler and, when SignInData reports the records missing, requests a page from
 * ApiClient at XYSdkState.xybDetailPosition. onDestroy queues message 5 if the loading animation
 * has started and dismisses the hint dialog if one was created.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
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
import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.ResourceIds;

public class MyXYBDetailActivity extends Activity{

	/**
	 * Package-private, so the handler and listeners in this package can read and change these
	 * views and fields.
	 */
	TextView moreText,xymoneyText; //更多,我的逍遥币
	private LinearLayout backButton; //返回按钮
	LinearLayout noNetworkLayout; //没有网络布局
	LinearLayout moreLayout; //更多布局
	private DisplayMetrics metrics;
	/**
	 * onResume sends codes 4 and 1 and onDestroy sends code 5; what each triggers is decided by
	 * XYBDetailHandler.
	 */
	private final int firstMessage = 1;
	private final int secondMessage = 2;
	private final int thirdMessage =3;
	private final int fourthMessage =4;
	private final int fifthMessage =5;
	Handler handler;
	{
		// The instance initializer runs when the object is constructed, so the handler exists
		// before onCreate and can be passed to the listeners and requests.
		handler = new XYBDetailHandler(this);
	}
	ListView detailList;
	LinearLayout noRecordsLayout; //没有充值记录布局
	DetailAdapter adapter;
	LinearLayout loadingLayout; 
	ImageView loadingImage; 
	Animation loadingAnimation;
	HintDialog hintDialog;
	LinearLayout detailListLayout; //逍遥币明细记录
	LinearLayout detailSumLayout; //总的显示
	int state;
	
    /**
     * Comes from the "parent" extra and tags both the open report and the exit click report.
     */
    private String source;

    /**
     * The click tag is source plus "-xybdetail"; with no extra it becomes "null-xybdetail".
     */
    final void reportAndFinish() {
        DeviceInfoReporter.reportClick(source + "-xybdetail", "98", "");
        finish();
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Read and reported before the layout is set, so the screen open is recorded as soon as
        // the screen is created.
        source = getIntent().getStringExtra("parent");
        DeviceInfoReporter.reportDetail("xybdetail", source);

        //收集布局和布局的各个元素
		setContentView(
				 ResourceIds.getResourceId(
						getApplicationContext(), "layout", "xysdk_xybdetail_dialog"));
		metrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		state =1;
		
		moreText = (TextView)findViewById(
				ResourceIds.getResourceId(
						this.getApplicationContext(), "id", "xysdk_more_text")); 
		backButton = (LinearLayout)findViewById(
						ResourceIds.getResourceId(
								this.getApplicationContext(), "id", "xysdk_back_btn"));
		detailList = (ListView)findViewById(
					   ResourceIds.getResourceId(
							   this.getApplicationContext(), "id", "xysdk_xybdetail_list"));
		noNetworkLayout = (LinearLayout)findViewById(
						    ResourceIds.getResourceId(
								this.getApplicationContext(), "id", "xysdk_no_network"));
		moreLayout = (LinearLayout)findViewById(
					   ResourceIds.getResourceId(
							   this.getApplicationContext(), "id", "xysdk_more"));
		noRecordsLayout = (LinearLayout)findViewById(
							ResourceIds.getResourceId(
									this.getApplicationContext(), "id", "xysdk_no_records"));
		
		xymoneyText = (TextView)findViewById(
				ResourceIds.getResourceId(
						this.getApplicationContext(), "id", "xysdk_detail_xymoney"));

		loadingLayout = (LinearLayout)findViewById(
						ResourceIds.getResourceId(
								this.getApplicationContext(), "id", "xysdk_loading_animation"));
		loadingImage = (ImageView)findViewById(
						ResourceIds.getResourceId(
								this.getApplicationContext(), "id", "xysdk_loading_image"));
		
		detailListLayout = (LinearLayout)findViewById(
				ResourceIds.getResourceId(
						this.getApplicationContext(), "id", "xysdk_detail_list_layout"));
		detailSumLayout = (LinearLayout)findViewById(
				ResourceIds.getResourceId(
						this.getApplicationContext(), "id", "xysdk_detail_sum_layout"));

		// Both paging positions are reset here because XYSdkState is shared. A new screen must not
		// inherit positions from an earlier one. xybDetailPosition is then passed to the first detail
		// request in onResume.
		XYSdkState.xybDetailStart = 0;
		XYSdkState.xybDetailPosition = 0;
		
		moreLayout.setOnClickListener(
				new XYBDetailMoreClickListener(this));
		backButton.setOnClickListener(
				new XYBDetailBackClickListener(this));
		// The list's scroll events go to XYBDetailScrollListener, which receives this activity.
		detailList.setOnScrollListener(new XYBDetailScrollListener(this));
		
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both checks are needed: the animation is null until it is created, and hasStarted is
		// false before it runs; the message is only queued, so the handler runs after onDestroy
		// returns.
		if(loadingAnimation!=null&&loadingAnimation.hasStarted()){
			handler.sendEmptyMessage(fifthMessage);
		}
		// hintDialog stays null unless a dialog was created, so this check avoids dismissing
		// nothing.
		if(hintDialog!=null){
			hintDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			reportAndFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Queued on every resume in this order, 4 then 1, and ahead of the request below.
		handler.sendEmptyMessage(fourthMessage);
		
		handler.sendEmptyMessage(firstMessage);

		// After onCreate's reset the position is 0 on the first resume; the handler is passed so
		// the reply arrives there.
		if (SignInData.isRecordMissing()) {
            ApiClient.requestXybDetail(
                    handler, XYSdkState.xybDetailPosition, 1);
		}

		super.onResume();
	}


	/**
	 * 我的逍遥币明细单数据适配器
	 *
	 */
	final class DetailAdapter extends BaseAdapter{

		/**
		 * The adapter keeps no copy; each call reads SignInData.rechargeRecords as it is now, so
		 * changes to that list need notifyDataSetChanged before the ListView next lays out.
		 */
		@Override
		public final int getCount() {
			 return SignInData.rechargeRecords.size();
		}

		@Override
		public final Object getItem(int position) {
			return SignInData.rechargeRecords.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// A row's id is just its position, so ids change when records are inserted ahead of
			// it.
			return position;
		}
		
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// Inflates and looks up child views only when no recycled row is given; the ViewHolder
			// stored as the tag avoids repeating those lookups when a row is reused.
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView =LayoutInflater.from(MyXYBDetailActivity.this).inflate(
								ResourceIds.getResourceId(
										MyXYBDetailActivity.this.getApplicationContext(), "layout", "xysdk_xybdetail_item"), 
								null);
				holder.titleText = (TextView)convertView.findViewById(
										ResourceIds.getResourceId(
											MyXYBDetailActivity.this.getApplicationContext(), "id", "xysdk_xybdetail_text"));
				holder.amountText = (TextView)convertView.findViewById(
										ResourceIds.getResourceId(
											MyXYBDetailActivity.this.getApplicationContext(), "id", "xysdk_xybdetail_amount"));
				holder.validityText = (TextView)convertView.findViewById(
					   					ResourceIds.getResourceId(
					   						MyXYBDetailActivity.this.getApplicationContext(), "id", "xysdk_period_of_validity"));
				holder.icon =(ImageView)convertView.findViewById(
                                    ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_xybicon"));
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// An empty "fromcategory" shows the default title "逍遥币"; any other value, such as
			// "活动", is shown as it is.
			if(SignInData.rechargeRecords.get(position).get("fromcategory").equals("")){
				holder.titleText.setText("逍遥币");
			}else{
				holder.titleText.setText(SignInData.rechargeRecords.get(position).get("fromcategory"));
			}
			// A non-null, non-empty "enddate" gives the clock icon and a visible validity line;
			// otherwise the calendar icon with the line hidden. Both branches set icon and
			// visibility, so a recycled row never keeps the previous record's state.
			if(SignInData.rechargeRecords.get(position).get("enddate")!=null && !SignInData.rechargeRecords.get(position).get("enddate").equals("")){
				holder.icon.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_clock"));
				holder.validityText.setVisibility(View.VISIBLE);
			}else{
				holder.icon.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_calendar"));
				holder.validityText.setVisibility(View.GONE);
			}
			holder.amountText.setText(SignInData.rechargeRecords.get(position).get("amount"));
			// The text is set in both cases but is seen only when the check above made the line
			// visible.
			holder.validityText.setText("（有效期至 "+SignInData.rechargeRecords.get(position).get("enddate")+"）");

			return convertView;
		}
		
		/**
		 * Caches one row's child views so getView does not search the row again on reuse.
		 */
		private final class ViewHolder{
			private TextView titleText;
			private TextView amountText;
			private TextView validityText;
			private ImageView icon;
		}
	}

	
	
	
}
