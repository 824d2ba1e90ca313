/*
 * Shows the VIP center: a list with one row per VIP level from SignInData.levelList, under a
 * header that summarizes the user's level, experience, progress and current perks. onCreate picks
 * portrait or landscape layouts and loads ten level icons. Each onResume either asks ApiClient for
 * VIP data through the handler when the level list is missing, or fills the header via initViews
 * and attaches the level adapter. Header and row texts are derived from each level's experience
 * threshold and rebate. Both the back key and the back button lead out of the screen.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.ResourceIds;

/**
 * VIP会员界面
 */
public class VIPActivity extends Activity {

    ListView vipListView;
    /**
     * Current VIP level, counted from 1; levelList index level - 1 holds its data.
     */
    int level; // 用户当前等级
    /**
     * Threshold stored in the current level's entry, which is the experience at which the next
     * level starts.
     */
    int experience;
    View headerView;    // 头部视图
    View titleHeaderView;   // 标题头部
    private LinearLayout middleLayout;

    // 用户当前积分、经验值、VIP等级
    private TextView monthRechargeText, bigLevelText, descriptionText, currentExpText, documentText;
    ImageView progressImage;
    RelativeLayout progressLayout;

    /**
     * Ten icons indexed by list position, so row n shows the icon for level n + 1.
     */
    private Drawable[] levelDrawables; // 等级钻石icon
    /**
     * Read once in onCreate; it selects the portrait or landscape layouts for the screen, the
     * headers and the rows.
     */
    int orientation; // 横竖屏
    private TextView integralText;     // 总积分文本框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        orientation = getResources().getConfiguration().orientation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_vip_center_portrait"));
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_vip_center_landscape"));
        }

        LinearLayout backLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_back_btn"));
        backLayout.setOnClickListener(new VipBackClickListener(this));

        vipListView = (ListView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "vipCenterListView"));
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerView = LayoutInflater.from(this).inflate(ResourceIds.getResourceId(this, "layout", "xysdk_vip_center_header_portrait"), null);
        } else {
            headerView = LayoutInflater.from(this).inflate(ResourceIds.getResourceId(this, "layout", "xysdk_vip_center_header"), null);
        }
        // Added once per activity creation, so this summary is the first header when onResume
        // counts the headers.
        vipListView.addHeaderView(headerView);

        // 数组中存放不同等级钻石icon
        levelDrawables = new Drawable[]{
                getResources().getDrawable(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_vip_center_level1")),
                getResources().getDrawable(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_vip_center_level2")),
                getResources().getDrawable(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_vip_center_level3")),
                getResources().getDrawable(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_vip_center_level4")),
                getResources().getDrawable(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_vip_center_level5")),
                getResources().getDrawable(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_vip_center_level6")),
                getResources().getDrawable(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_vip_center_level7")),
                getResources().getDrawable(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_vip_center_level8")),
                getResources().getDrawable(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_vip_center_level9")),
                getResources().getDrawable(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_vip_center_level10")),
        };
    }

    /**
     * 退出VIP中心界面
     */
    final void exitVipCenter() {
        DeviceInfoReporter.reportClick("vip", "98", "");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event exits; repeat events from a held key go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            exitVipCenter();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a level list, the data is requested and the reply goes to the handler; nothing
        // is drawn here in that case, because initViews indexes the list.
        if (SignInData.isLevelListMissing())
            ApiClient.requestVipInfo(handler);
        else {
            initViews();
            VipLevelAdapter vipLevelAdapter = new VipLevelAdapter();
            // The title header is inflated on every resume.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                titleHeaderView = LayoutInflater.from(this).inflate(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_vip_center_title_list_item"), null);
            else
                titleHeaderView = LayoutInflater.from(this).inflate(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_vip_center_title_list_item_portrait"), null);
            // The title header is added only while the list has fewer than two headers, so later
            // resumes do not stack titles.
            if (vipListView.getHeaderViewsCount() < 2)
                vipListView.addHeaderView(titleHeaderView);
            // Setting a fresh adapter on each resume makes the list read levelList again.
            vipListView.setAdapter(vipLevelAdapter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Like every field initializer, this runs when the activity is constructed, so it is set
     * before onResume passes it on even though it is declared down here.
     */
    private Handler handler = new VipCenterHeaderHandler(this);

    /**
     * 初始化头部视图控件
     */
    final void initViews() {
        // 头部视图控件
        documentText = (TextView) headerView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "documentTextView"));
        currentExpText = (TextView) headerView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "currentExperienceTextView"));
        bigLevelText = (TextView) headerView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "bigLevelTextView"));
        descriptionText = (TextView) headerView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "descriptionTextView"));
        progressImage = (ImageView) headerView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "progressImageView"));
        integralText = (TextView) headerView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "integralTextView"));
        monthRechargeText = (TextView) headerView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "monthRechargeTextView"));
        middleLayout = (LinearLayout) headerView.findViewById(ResourceIds.getResourceId(getApplicationContext(),"id", "middleRightLayout"));
        progressLayout = (RelativeLayout) headerView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xyProgressLayout"));

        int xyExp = SignInData.experience;
        // Level and threshold arrive as strings and are parsed; a non-numeric value throws
        // NumberFormatException.
        level = Integer.parseInt(SignInData.level);
        experience = Integer.parseInt(SignInData.levelList.get(level - 1).getExperience());

        // For example, level 4 with an index-3 threshold of 500 and a current 320 gives 180 still
        // needed for VIP5.
        int spaceExp = experience - xyExp;  // 还需经验值

        bigLevelText.setText("LV" + SignInData.level);
        // The listener fires on global layout, after the progress layout has been measured, and it
        // receives the current experience.
        progressLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ProgressBarLayoutListener(this, xyExp));

        // Levels above 9 get a fixed message with no next-level target.
        if (level > 9) {
            descriptionText.setText("您的等级已领先 99% 的逍遥用户");
        } else {
            String strExp = String.valueOf(spaceExp);
            String strLevel = String.valueOf(level + 1);
            // The span offsets below count characters in this exact text, so any change to its
            // wording or spacing shifts them.
            SpannableStringBuilder builder = new SpannableStringBuilder("还需 " + spaceExp + " 经验值升至 VIP" + (level + 1) + "   \n您的等级已领先 15% 的逍遥用户");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xfffe463c);
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(0xfffe463c);
            ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(0xfffe463c);
            // Colours the experience still needed; "还需 " is three characters long, so for 180 the
            // span runs from 3 to 6.
            builder.setSpan(colorSpan, 3, strExp.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This starts at the space before "VIP" and runs through the next level's number. For
            // "180" with VIP5 next the span is 12 to 17, with VIP10 next 12 to 18.
            builder.setSpan(colorSpan2, strExp.length() + 9, strExp.length() + 13 + strLevel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colours the "15" of the percentage; for 180 with VIP5 next, the span runs from 29 to
            // 31.
            builder.setSpan(colorSpan3, strExp.length() + 25 + strLevel.length(), strExp.length() + 27 + strLevel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descriptionText.setText(builder);
        }

        currentExpText.setText("当前经验值：" + xyExp);
        // The perk text uses the current level's rebate, while the weekly 10-coin line is fixed
        // text.
        documentText.setText("当前的特权\n月首充返币" + SignInData.levelList.get(level - 1).getMonthRechargeRebate() + "%，本周可兑换10逍遥币");

        integralText.setOnClickListener(new VipPointsClickListener(this));
        monthRechargeText.setOnClickListener(new VipRechargeClickListener(this));
        middleLayout.setOnClickListener(new VipSignDetailClickListener(this));
    }

    /**
     * VIP等级适配器
     */
    final class VipLevelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per levelList entry, shown below the headers.
            return SignInData.levelList.size();
        }

        @Override
        public Object getItem(int position) {
            return SignInData.levelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is within this adapter; ListView offsets header rows itself, so
            // position 0 is the first level.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are inflated only when no recycled view is given; the holder is kept as the
            // view's tag so recycled rows skip the view lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                    convertView = LayoutInflater.from(VIPActivity.this)
                            .inflate(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_vip_center_list_item"), null);
                else
                    convertView = LayoutInflater.from(VIPActivity.this)
                            .inflate(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_vip_center_list_item_portrait"), null);

                viewHolder.monthRechargeText = (TextView) convertView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "monthRechargeTextView"));
                viewHolder.levelUpText = (TextView) convertView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "levelUpTextView"));
                viewHolder.levelDiamondImage = (ImageView) convertView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "levelDiamondImageView"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (viewHolder != null) {
                viewHolder.levelDiamondImage.setImageDrawable(levelDrawables[position]);
                viewHolder.monthRechargeText.setText("月首充返币" + SignInData.levelList.get(position).getMonthRechargeRebate() + "%");
                // Each row shows the range from where its level starts to one below its own
                // threshold; with thresholds 100 and 300, row 0 reads 0~99 and row 1 reads
                // 100~299.
                viewHolder.levelUpText.setText((position == 0) ? ("0" + "~" + String.valueOf(Integer.parseInt(SignInData.levelList.get(position).getExperience()) - 1)) :
                        (SignInData.levelList.get(position - 1).getExperience() + "~" + String.valueOf(Integer.parseInt(SignInData.levelList.get(position).getExperience()) - 1)));
            }

            return convertView;
        }

        /**
         * Caches a row's child views across recycling.
         */
        final class ViewHolder {

            private TextView monthRechargeText, levelUpText;
            private ImageView levelDiamondImage;
        }
    }
}
