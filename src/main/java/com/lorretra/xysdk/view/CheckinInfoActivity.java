/*
 * Shows the user's seven-day check-in sheet along with the user name, credit, experience and a QR
 * area. onCreate chooses a portrait or landscape layout from the orientation at that moment and
 * binds the views through initViews. Unless the device property is "123", it also starts
 * qrLoadTask on a new thread. Every onResume posts message 1 to handler and asks ApiClient for
 * retroactive, sign-in or task data only when SignInData reports that it is needed, and those
 * replies also arrive on handler. CheckinAdapter draws eight cells from the static SignInData
 * fields: one for each of seven days, plus a final cell for the seven-day streak reward.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.DrawableTintUtil;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.LayoutHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 这个用于显示签到信息的类
 */
public class CheckinInfoActivity extends Activity {
	private final int layoutType = 1;
	Dialog dialog;
	/**
	 * getCount returns the length of this array, so there are eight cells. The last label marks
	 * the streak-reward cell.
	 */
	private String[] dayLabels = { "第一天", "第二天", "第三天", "第四天", "第五天", "第六天", "第七天", "连续七天签到"};
	TextView checkinText;// 以签到的文本
	TextView creditText;// 信用积分
	TextView experienceText;// 经验值
	TextView checkinDaysText;// 签到天数
	// 二维码图片
	ImageView qrCodeImage;
	// 左下角小图标
	ImageView qrIconImage;
	// 用户等级
	ImageView levelImage;
	ImageLoaderManager imageLoader;

	// 兑换按钮
	LinearLayout exchangeButton;
	GridView checkinList;

	LinearLayout qrIconLayout;

	// 二维码图片所在布局
	private RelativeLayout qrParentLayout;

	LinearLayout checkinButton;// 签到按钮
	/**
	 * The pattern gives at least one integer digit and exactly two decimals, so 0.5 formats as
	 * "0.50" and 12 as "12.00".
	 */
	DecimalFormat pointsFormat;
	/**
	 * This is filled in onCreate. Its widthPixels sets every cell's size in getView.
	 */
	private DisplayMetrics screenMetrics; // 屏幕的bean
	HintDialog modalDialog;

	String parentName;// 上个activity的名字

	/**
	 * The orientation is read once in onCreate. Both the activity layout and each row layout
	 * depend on it being exactly portrait or landscape.
	 */
	private int orientation;// 保存当前的屏幕类型

	HintDialog hintDialog;
	HintDialog infoDialog;

	Handler handler = new CheckinInfoHandler(this);

	Runnable qrLoadTask = new CheckinAppInfoFetcher(this);

	/**
	 * Unlike the rebind screen, the reported event name here is the fixed "signdetail", not one
	 * built from parentName.
	 */
	final void reportAndFinish() {
		DeviceInfoReporter.reportClick("signdetail", "98", "");
		finish();
	}

	/**
	 * This must run after setContentView, because every findViewById searches the layout that was
	 * just set.
	 */
	private void initViews() {

		infoDialog = new HintDialog(this, "XYSDKHintDialog");

		pointsFormat = new DecimalFormat("######0.00");
		checkinButton = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_checkin_btn"));// 签到按钮
		exchangeButton = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_exchange_btn"));// 兑换按钮
		checkinList = (GridView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_checkin_list"));// 打卡信息列表
		LinearLayout backButton = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_back_btn"));// 返回按钮
		checkinText = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_checkin_text"));// 画在签到图片上的文字描述
		checkinDaysText = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_checkindays"));

		TextView userNameTextView = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xyUserNameTextView"));
		creditText = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xyCreditTextView"));
		experienceText = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xyExperienceTextView"));
		levelImage = (ImageView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xyLevelImageView"));
		//礼包图片
		ImageView giftBagImage = (ImageView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xyGiftBagImageView"));

		qrCodeImage = (ImageView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_account_qrcode"));// 二维码
		qrIconImage = (ImageView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_account_qr_icon"));// 图标1号
		qrIconLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_account_qr_icon_layout"));// 图一

		qrParentLayout = (RelativeLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_qr_parent_ll"));

		userNameTextView.setText(XYSdkState.username);// 显示用户名

		LayoutHelper.setPressEffect(this, checkinButton);

		// 返回按钮
		backButton.setOnClickListener(new CheckinBackClickListener(this));

		// The exchange button and the profile click targets are shown only while rechargeOpen
		// is set. The gift image is clickable either way.
		if (XYSdkState.rechargeOpen) {
			exchangeButton.setVisibility(View.VISIBLE);
			userNameTextView.setOnClickListener(new CheckinUserNameClickListener(this));
			experienceText.setOnClickListener(new CheckinExpsClickListener(this));
			creditText.setOnClickListener(new CheckinPointsClickListener(this));
		} else {
			exchangeButton.setVisibility(View.GONE);
		}
		giftBagImage.setOnClickListener(new CheckinGiftClickListener(this));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 设置为无标题栏显示 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		orientation = getResources().getConfiguration().orientation;
		/** 设置全屏显示 */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		screenMetrics = new DisplayMetrics();
		/* 获取窗口宽度数据信息 */
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
		/* 根据资源名称获取对应的图标 */
		Drawable drawableA = getResources().getDrawable(ResourceIds.getResourceId(this, "drawable", "xysdk_experience_small"));
		Drawable drawableB = getResources().getDrawable(ResourceIds.getResourceId(this, "drawable", "xysdk_points_small"));
		// 给经验图标上色
		DrawableTintUtil.tintDrawable(drawableA, ColorStateList.valueOf(0xFFFFB100));
		// 给积分图标上色
		DrawableTintUtil.tintDrawable(drawableB, ColorStateList.valueOf(0xFFFFB100));

		/* 根据屏幕类型合理布局 */
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_checkininfo_portrait"));
			initViews();
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_checkininfo_landscape"));
			initViews();
		}
		imageLoader = ImageLoaderManager.getInstance(this);
		// modalDialog is built with a third argument of true, which hintDialog does not get.
		modalDialog = new HintDialog(this, "XYSDKHintDialog", true);
		hintDialog = new HintDialog(this, "XYSDKHintDialog");

		parentName = getIntent().getStringExtra("parent");
		DeviceInfoReporter.reportDetail("signdetail", parentName);// 上报(此时的parent是从上个活动传过来的)
		// The "123" device property hides the QR area and skips the background load. Any other value
		// starts qrLoadTask on a new thread.
		if (XYSdkState.deviceProperty.equals("123")) {
			qrParentLayout.setVisibility(View.GONE);
		} else {
			qrParentLayout.setVisibility(View.VISIBLE);
			// The QR loader runs off the UI thread. Each onCreate starts a fresh thread.
			new Thread(qrLoadTask).start();
		}
	}

	@Override
	protected void onDestroy() {
		// Here the dialogs are dismissed before super.onDestroy, while the rebind screen does it
		// after.
		if (null != modalDialog) {
			modalDialog.dismiss();
		}
		if (null != hintDialog) {
			hintDialog.dismiss();
		}
		if (null != infoDialog) {
			infoDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			reportAndFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		/* 显示领取信息 */
		handler.sendEmptyMessage(1);
		if (SignInData.isRetroactiveMissing()) {
			/* 请求补签信息 */
			ApiClient.requestRetroactiveInfo(handler);
		}
		if (SignInData.needsSignInRefresh()) {
			/* 请求签到表变化 */
			ApiClient.requestSignInInfo(handler);
		}
		if (SignInData.needsTaskRefresh()) {
			/* 请求计划任务 */

			ApiClient.requestTasks(handler);
		}
		// super.onResume is called last here. Android requires that it be called.
		super.onResume();
	}

	/**
	 * Holds the views found in a cell, so findViewById runs only when a new row is inflated, not
	 * when a recycled row is reused.
	 */
	private final class ItemHolder {
		public LinearLayout retroLayout;
		public LinearLayout descriptionLayout;
		public ImageView pointsIcon;
		public TextView dayText;
		public TextView dateText;
		public TextView pointsText;
		public TextView experienceText;
	}

	final class CheckinAdapter extends BaseAdapter {
		final CheckinInfoActivity activity = CheckinInfoActivity.this;

		@Override
		public final int getCount() {
			return dayLabels.length;
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder temp;
			// A null convertView means the list has no recycled row to give. A new row is inflated
			// for the current orientation, and its holder is stored as the tag.
			if (null == convertView) {
				temp = new ItemHolder();
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					convertView = LayoutInflater.from(CheckinInfoActivity.this).inflate(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_checkininfo_item_portrait"), null);
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					convertView = LayoutInflater.from(CheckinInfoActivity.this).inflate(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_checkininfo_item_landscape"), null);
				}

				temp.dayText = (TextView) convertView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_days"));
				temp.pointsIcon = (ImageView) convertView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_points_img"));
				temp.dateText = (TextView) convertView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_date"));
				temp.retroLayout = (LinearLayout) convertView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_retroactive_btn"));
				temp.pointsText = (TextView) convertView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_attendance_points"));
				temp.experienceText = (TextView) convertView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_attendance_experience"));
				temp.descriptionLayout = (LinearLayout) convertView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_description_layout"));
				convertView.setTag(temp);
			} else {
				temp = (ItemHolder) convertView.getTag();
			}

			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Sizes in portrait come from the screen width W, cast to int. For W = 1080, 1080
				// / 6.7 = 161.19, so the retro button is 161 wide and 161.19 / 2.5 = 64.47 gives
				// 64 high. The points icon is 1080 / 12 = 90 wide.
				LayoutHelper.setSize(temp.retroLayout, (int) (screenMetrics.widthPixels / 6.7), (int) (screenMetrics.widthPixels / 6.7 / 2.5));
				LayoutHelper.setSize(temp.pointsIcon, screenMetrics.widthPixels / 12, (int) (screenMetrics.widthPixels / 6.7 / 2.5));
				LayoutHelper.setSize(temp.descriptionLayout, LayoutParams.WRAP_CONTENT, (int) (screenMetrics.widthPixels / 6.7 / 2.5));

			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Landscape uses integer division. For W = 1920, the retro button is 1920 / 15 =
				// 128 wide and 128 / 2 = 64 high, and the icon is 1920 / 22 = 87 wide.
				LayoutHelper.setSize(temp.retroLayout, screenMetrics.widthPixels / 15, screenMetrics.widthPixels / 15 / 2);
				LayoutHelper.setSize(temp.pointsIcon, screenMetrics.widthPixels / 22, screenMetrics.widthPixels / 15 / 2);
				LayoutHelper.setSize(temp.descriptionLayout, LayoutParams.WRAP_CONTENT, screenMetrics.widthPixels / 15 / 2);

			}
			temp.dayText.setText(dayLabels[position]);
			// Only the final cell, position 7, takes this branch. It shows the streak reward
			// instead of a single day.
			if (position == getCount() - 1) {
				/* 最后一项：连续签到的奖励 */

				if (SignInData.attendanceList == null || SignInData.attendanceList.size() == 0) {
					return convertView;
				}

				boolean isAllowed = true;
				// Indexes 0 to position-1 are checked, which is all seven days when there are eight
				// labels. Reading attendanceList.get(i) assumes the list holds at least that many
				// entries.
				for (int i = 0; i < position; i++) {
					if (SignInData.attendanceList.get(i).getDone() != 1) {
						isAllowed = false;
						break;
					}
				}
				// When every day is done, the claimed icon is shown. Otherwise the streak totals
				// are shown, with index 0 going to the points text and index 1 to the experience
				// text, but only if task data exists.
				if (isAllowed) {
					temp.pointsIcon.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_points_icon_02"));
				} else {
					if (SignInData.tasks == null || SignInData.tasks.size() == 0) {
						return convertView;
					}
					temp.descriptionLayout.setVisibility(View.VISIBLE);
					temp.pointsIcon.setVisibility(View.GONE);
					temp.pointsText.setText("+" + SignInData.getAllAttendance(0));
					temp.experienceText.setText("  +" + SignInData.getAllAttendance(1));
				}
				return convertView;
			}

			/* 其余各天，显示领取记录 */
			if (SignInData.tasks != null && SignInData.tasks.size() != 0) {
				temp.pointsText.setText("+" + SignInData.getAttendanceValue(0, position));
				temp.experienceText.setText("  +" + SignInData.getAttendanceValue(1, position));
			}

			// With no attendance data, every day cell shows the claimed icon and no date.
			if (SignInData.attendanceList == null || SignInData.attendanceList.size() == 0) {
				temp.pointsIcon.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_points_icon_02"));
				return convertView;
			}

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String dateString = null;
			// taskDate holds seconds as a decimal string. It is multiplied by 1000 to get
			// milliseconds and formatted in the default time zone. A non-numeric value makes
			// Long.parseLong throw NumberFormatException.
			dateString = dateFormat.format(new Date(Long.parseLong(SignInData.attendanceList.get(position).getTaskDate()) * 1000l));
			temp.dateText.setText(dateString);
			// A done value of 1 shows the claimed icon. For a done value of 0, the retro button
			// appears only for days before the current one, and only while retroactive data
			// exists. With currentDay 4, positions 0 to 2 qualify. Any other done value leaves the
			// cell as the row layout set it.
			if (SignInData.attendanceList.get(position).getDone() == 1) {
				temp.pointsIcon.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_points_icon_02"));
			} else if (SignInData.attendanceList.get(position).getDone() == 0) {
				/* 如果能补签则显示补签按钮 */
				if (position < SignInData.currentDay - 1 && SignInData.retroactiveXybs != null) {
					temp.pointsIcon.setVisibility(View.GONE);
					temp.retroLayout.setVisibility(View.VISIBLE);
					// The listener takes the cell's position, so it knows which day the
					// retroactive check-in applies to.
					temp.retroLayout.setOnClickListener(new RetroactiveDialogClickListener(this, position));
				} else {
					temp.descriptionLayout.setVisibility(View.VISIBLE);
					temp.pointsIcon.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}

}
