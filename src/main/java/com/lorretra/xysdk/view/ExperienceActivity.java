/*
 * Shows a table of daily check-in rewards, each with a points value and an experience value, in a
 * list whose layout depends on the screen orientation. onCreate picks the portrait or landscape
 * layout and icons and records the orientation. onResume either asks ApiClient to refresh the task
 * list through the handler (when SignInData.taskStale is set) or calls loadRewards and attaches
 * the matching adapter. loadRewards reorders SignInData.tasks into the nine-entry rewards list,
 * and both adapters read that list by position, so it must be filled before any row is drawn. A
 * back-key press leaves through exit.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.DrawableTintUtil;
import com.lorretra.xysdk.tools.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class ExperienceActivity
        extends Activity
{
  Drawable creditIcon;
  Drawable experienceIcon;
  Drawable experienceIconPortrait;
  Drawable experienceIconTinted;
  ListView listView;
  DisplayMetrics metrics;
  int orientation;
  Drawable pointsIcon;
  Drawable pointsIconTinted;
  /**
   * Nine task records in display order, each a String array whose field 0 is the task type, field
   * 1 the points value and field 2 the experience value (a percentage for payrecharge). It is a
   * subList view of attendanceRecords, so changes to either show in the other.
   */
  List<String[]> rewards;
  private ArrayList<String[]> attendanceRecords = new ArrayList<>();
  /**
   * Text views of the row most recently drawn by either adapter; each getView clears it first, so
   * it only ever holds one row's views.
   */
  private ArrayList<TextView> dayTextViews = new ArrayList<>();
  private Handler handler = new ExperienceHandler(this);
  /**
   * Nine row titles, matching the nine rewards entries position by position in the portrait list.
   */
  String[] signTitles;
  
  /**
   * Logs a click event for the detail screen, then closes the activity.
   */
  final void exit()
  {
    DeviceInfoReporter.reportClick("expsdetail", "98", "");
    finish();
  }
  
  /**
   * Builds rewards from SignInData.tasks in three passes: attendance tasks in their original
   * order, then the top-valued recharge tasks, then login, allattendance and bindphonenumber tasks
   * in the order they appear in tasks. The index steps at the end need at least eleven collected
   * entries; fewer throw IndexOutOfBoundsException. A non-numeric field 2 on a recharge task
   * throws NumberFormatException.
   */
  final void loadRewards()
  {
    this.attendanceRecords.clear();
    ArrayList<String[]> rechargeTasks = new ArrayList<>();
    int i = 0;
    while (i < SignInData.tasks.size())
    {
      if (SignInData.tasks.get(i)[0].equals("attendance")) {
        this.attendanceRecords.add(SignInData.tasks.get(i));
      }
      if (SignInData.tasks.get(i)[0].equals("payrecharge")) {
        rechargeTasks.add(SignInData.tasks.get(i));
      }
      i += 1;
    }
    // only the recharge entries with the highest value are kept
    int j = 0;
    i = 0;
    // Because j starts at 0, a recharge entry with a negative value never counts as highest; if
    // every value is 0, every recharge entry is kept.
    while (i < rechargeTasks.size())
    {
      if (Integer.parseInt(rechargeTasks.get(i)[2]) > j) {
        j = Integer.parseInt(rechargeTasks.get(i)[2]);
      }
      i += 1;
    }
    i = 0;
    while (i < rechargeTasks.size())
    {
      if (Integer.parseInt(rechargeTasks.get(i)[2]) == j) {
        this.attendanceRecords.add(rechargeTasks.get(i));
      }
      i += 1;
    }
    int k = 0;
    while (k < SignInData.tasks.size())
    {
      if (SignInData.tasks.get(k)[0].equals("login")
              || SignInData.tasks.get(k)[0].equals("allattendance")
              || SignInData.tasks.get(k)[0].equals("bindphonenumber")) {
        this.attendanceRecords.add(SignInData.tasks.get(k));
      }
      k += 1;
    }
    // Trace with seven attendance entries A1..A7, one top recharge R, then login L, allattendance
    // W and bindphonenumber B: the list is A1..A7, R, L, W, B. remove(7) drops R and shifts the
    // rest down, so remove(9) then drops B, leaving A1..A7, L, W.
    this.attendanceRecords.remove(7);
    this.attendanceRecords.remove(9);
    // Continuing the trace, the view covers A1..A7, and firstRecord and lastRecord are L and W.
    // Both insertions go through the view into attendanceRecords, giving rewards L, A1..A7, W:
    // nine entries aligned with signTitles and with the nine day text views.
    this.rewards = this.attendanceRecords.subList(0, 7);
    String[] firstRecord = this.attendanceRecords.get(7);
    String[] lastRecord = this.attendanceRecords.get(8);
    this.rewards.add(0, firstRecord);
    this.rewards.add(lastRecord);
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    this.signTitles = new String[] { "每日登陆", "第1天签到", "第2天签到", "第3天签到", "第4天签到", "第5天签到", "第6天签到", "第7天签到", "连续一周签到" };
    // The no-title feature and the fullscreen flag must be set before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);this.orientation = getResources().getConfiguration().orientation;DisplayMetrics localMetrics = new DisplayMetrics();getWindow().getWindowManager().getDefaultDisplay().getMetrics(localMetrics);this.experienceIcon = getResources().getDrawable(ResourceIds.getResourceId(this, "drawable", "xysdk_experience_small"));this.pointsIcon = getResources().getDrawable(ResourceIds.getResourceId(this, "drawable", "xysdk_points_small"));
    // Values 1 and 2 are the platform's portrait and landscape orientation constants. The portrait
    // branch prepares icons tinted with -1 (opaque white) for the portrait title row.
    if (this.orientation == 1)
    {
      this.experienceIconPortrait = DrawableTintUtil.tintDrawable(this.experienceIcon, ColorStateList.valueOf(-1));
      this.creditIcon = DrawableTintUtil.tintDrawable(this.pointsIcon, ColorStateList.valueOf(-1));
      setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_experience_document_portrait"));
    }
    else if (this.orientation == 2)
    {
      this.experienceIconTinted = DrawableTintUtil.tintDrawable(this.experienceIcon, ColorStateList.valueOf(-20224));
      this.pointsIconTinted = DrawableTintUtil.tintDrawable(this.pointsIcon, ColorStateList.valueOf(-20224));
      setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_experience_document_landscape"));
    }
    this.metrics = new DisplayMetrics();getWindow().getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
    // 1024x576 displays, in either orientation, switch the value 191 to 384
    if ((((this.metrics.heightPixels == 576) && (this.metrics.widthPixels == 1024)) || ((this.metrics.widthPixels == 576) && (this.metrics.heightPixels == 1024))) && (XYSdkState.screenDensity == 191)) {
      XYSdkState.screenDensity = 384;
    }
    LinearLayout backButton = (LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_back_btn"));
    TextView localObject = (TextView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "moreExperienceTextView"));
    // The link and the back button each get a listener holding this activity. In portrait, the
    // footer's view with the same id name gets another listener in onResume.
    localObject.setOnClickListener(new ExperienceCheckinListener(this));
    backButton.setOnClickListener(new ExperienceBackListener(this));
    // The list is filled only in onResume, once rewards is ready.
    this.listView = ((ListView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "experienceListView")));
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The repeat-count check means holding the back key triggers exit only once.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
    {
      exit();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    // While the cached tasks are stale the list is left untouched. The request reports back
    // through handler, and nothing below runs on this resume.
    if (SignInData.taskStale)
    {
      ApiClient.requestTasks(this.handler);
      return;
    }
    loadRewards();
    if (this.orientation == 1)
    {
      // Header and footer are inflated on every resume, but the count checks below attach them
      // only the first time, so later resumes do not stack duplicate rows.
      View localObject2 = LayoutInflater.from(this).inflate(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_experience_document_header"), null);View localObject1 = LayoutInflater.from(this).inflate(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_experience_document_footer"), null);localObject1.findViewById(ResourceIds.getResourceId(this, "id", "moreExperienceTextView")).setOnClickListener(new ExperienceCheckinDetailListener(this));
      if (this.listView.getHeaderViewsCount() <= 0) {
        this.listView.addHeaderView(localObject2);
      }
      if (this.listView.getFooterViewsCount() <= 0) {
        this.listView.addFooterView(localObject1);
      }
      // A new adapter is set on each resume so the rows are redrawn from the freshly loaded
      // rewards.
      PortraitAdapter portraitAdapter = new PortraitAdapter();
      this.listView.setAdapter(portraitAdapter);
      return;
    }
    // An orientation other than 1 or 2 leaves the list without an adapter.
    if (this.orientation == 2)
    {
      LandscapeAdapter landscapeAdapter = new LandscapeAdapter();
      this.listView.setAdapter(landscapeAdapter);
    }
  }
  
  /**
   * Three fixed rows: row 0 is a title, row 1 lists the nine points values and row 2 the nine
   * experience values. Each column is taken from the same rewards position.
   */
  final class LandscapeAdapter
    extends BaseAdapter
  {
    LandscapeAdapter() {}
    
    @Override
    public final int getCount()
    {
      return 3;
    }
    
    /**
     * No item objects are exposed; rows are built directly from rewards by position.
     */
    @Override
    public final Object getItem(int paramInt)
    {
      return null;
    }
    
    @Override
    public final long getItemId(int paramInt)
    {
      return paramInt;
    }
    
    /**
     * Row 0 gets type 1 (title) and every other row type 2; getView uses this to pick the layout.
     */
    @Override
    public final int getItemViewType(int paramInt)
    {
      if (paramInt == 0) {
        return 1;
      }
      return 2;
    }
    
    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      // paramView is never reused, so each call inflates a fresh row.
      ExperienceActivity.this.dayTextViews.clear();
      if (getItemViewType(paramInt) == 1) {
        return LayoutInflater.from(ExperienceActivity.this).inflate(ResourceIds.getResourceId(ExperienceActivity.this.getApplicationContext(), "layout", "xysdk_experience_document_title_list_item"), null);
      }
      View itemView = LayoutInflater.from(ExperienceActivity.this).inflate(ResourceIds.getResourceId(ExperienceActivity.this.getApplicationContext(), "layout", "xysdk_experience_document_list_item"), null);
      ImageView localImageView = (ImageView)itemView.findViewById(ResourceIds.getResourceId(ExperienceActivity.this.getApplicationContext(), "id", "activityImageView"));
      TextView activityTextView = (TextView)itemView.findViewById(ResourceIds.getResourceId(ExperienceActivity.this.getApplicationContext(), "id", "activityTextView"));
      TextView localTextView1 = (TextView)itemView.findViewById(ResourceIds.getResourceId(ExperienceActivity.this.getApplicationContext(), "id", "loginEverydayTextView"));
      TextView localTextView2 = (TextView)itemView.findViewById(ResourceIds.getResourceId(ExperienceActivity.this.getApplicationContext(), "id", "sign1TextView"));
      TextView localTextView3 = (TextView)itemView.findViewById(ResourceIds.getResourceId(ExperienceActivity.this.getApplicationContext(), "id", "sign2TextView"));
      TextView localTextView4 = (TextView)itemView.findViewById(ResourceIds.getResourceId(ExperienceActivity.this.getApplicationContext(), "id", "sign3TextView"));
      TextView localTextView5 = (TextView)itemView.findViewById(ResourceIds.getResourceId(ExperienceActivity.this.getApplicationContext(), "id", "sign4TextView"));
      TextView localTextView6 = (TextView)itemView.findViewById(ResourceIds.getResourceId(ExperienceActivity.this.getApplicationContext(), "id", "sign5TextView"));
      TextView localTextView7 = (TextView)itemView.findViewById(ResourceIds.getResourceId(ExperienceActivity.this.getApplicationContext(), "id", "sign6TextView"));
      TextView localTextView8 = (TextView)itemView.findViewById(ResourceIds.getResourceId(ExperienceActivity.this.getApplicationContext(), "id", "sign7TextView"));
      TextView localTextView9 = (TextView)itemView.findViewById(ResourceIds.getResourceId(ExperienceActivity.this.getApplicationContext(), "id", "weekSignTextView"));
      // The nine views are added in column order, so dayTextViews index j lines up with rewards
      // index j.
      ExperienceActivity.this.dayTextViews.add(localTextView1);
      ExperienceActivity.this.dayTextViews.add(localTextView2);
      ExperienceActivity.this.dayTextViews.add(localTextView3);
      ExperienceActivity.this.dayTextViews.add(localTextView4);
      ExperienceActivity.this.dayTextViews.add(localTextView5);
      ExperienceActivity.this.dayTextViews.add(localTextView6);
      ExperienceActivity.this.dayTextViews.add(localTextView7);
      ExperienceActivity.this.dayTextViews.add(localTextView8);
      ExperienceActivity.this.dayTextViews.add(localTextView9);
      if (paramInt == 1)
      {
        // points row
        localImageView.setBackground(ExperienceActivity.this.getResources().getDrawable(ResourceIds.getResourceId(ExperienceActivity.this.getApplicationContext(), "drawable", "xysdk_points_small")));
        activityTextView.setText("积分");
        // An entry whose field 1 is "10" shows as "+10".
        for (int j = 0; j < 9; j++) {
          ExperienceActivity.this.dayTextViews.get(j).setText("+" + ExperienceActivity.this.rewards.get(j)[1]);
        }
        return itemView;
      }
      // experience row
      activityTextView.setText("经验值");
      localImageView.setBackground(ExperienceActivity.this.getResources().getDrawable(ResourceIds.getResourceId(ExperienceActivity.this.getApplicationContext(), "drawable", "xysdk_experience_small")));
      for (int j = 0; j < 9; j++)
      {
        // Recharge entries show field 2 after a label and before a percent sign, so field 2 "5"
        // ends in "5%". Other entries show "+" and the value.
        if (ExperienceActivity.this.rewards.get(j)[0].equals("payrecharge")) {
          ExperienceActivity.this.dayTextViews.get(j).setText("金额" + ExperienceActivity.this.rewards.get(j)[2] + "%");
        } else {
          ExperienceActivity.this.dayTextViews.get(j).setText("+" + ExperienceActivity.this.rewards.get(j)[2]);
        }
      }
      return itemView;
    }
  }
  
  /**
   * Ten rows: a title row followed by one row per rewards entry, each showing that entry's title,
   * points and experience.
   */
  final class PortraitAdapter
    extends BaseAdapter
  {
    PortraitAdapter() {}
    
    @Override
    public final int getCount()
    {
      // 10 is one title row plus the nine rewards entries, so index paramInt - 1 runs from 0 to 8.
      return 10;
    }
    
    @Override
    public final Object getItem(int paramInt)
    {
      return null;
    }
    
    @Override
    public final long getItemId(int paramInt)
    {
      return paramInt;
    }
    
    @Override
    public final int getItemViewType(int paramInt)
    {
      if (paramInt == 0) {
        return 1;
      }
      return 2;
    }
    
    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      ExperienceActivity.this.dayTextViews.clear();
      if (getItemViewType(paramInt) == 1)
      {
        View titleView = LayoutInflater.from(ExperienceActivity.this).inflate(ResourceIds.getResourceId(ExperienceActivity.this.getApplicationContext(), "layout", "xysdk_experience_document_title_list_item_portrait"), null);
        // Uses the white-tinted icons set up in onCreate's portrait branch.
        ImageView experienceImageView = (ImageView)titleView.findViewById(ResourceIds.getResourceId(ExperienceActivity.this, "id", "experienceImageView"));
        ImageView creditImageView = (ImageView)titleView.findViewById(ResourceIds.getResourceId(ExperienceActivity.this, "id", "creditImageView"));
        experienceImageView.setImageDrawable(ExperienceActivity.this.experienceIconPortrait);
        creditImageView.setImageDrawable(ExperienceActivity.this.creditIcon);
        return titleView;
      }
      View itemView = LayoutInflater.from(ExperienceActivity.this).inflate(ResourceIds.getResourceId(ExperienceActivity.this.getApplicationContext(), "layout", "xysdk_experience_document_list_item_portrait"), null);
      TextView activityTextView = (TextView)itemView.findViewById(ResourceIds.getResourceId(ExperienceActivity.this.getApplicationContext(), "id", "activityTextView"));
      TextView localTextView1 = (TextView)itemView.findViewById(ResourceIds.getResourceId(ExperienceActivity.this.getApplicationContext(), "id", "creditTextView"));
      TextView localTextView2 = (TextView)itemView.findViewById(ResourceIds.getResourceId(ExperienceActivity.this.getApplicationContext(), "id", "experienceTextView"));
      ExperienceActivity.this.dayTextViews.add(activityTextView);
      ExperienceActivity.this.dayTextViews.add(localTextView1);
      ExperienceActivity.this.dayTextViews.add(localTextView2);
      // row 0 is the title, so data rows start one position later
      int index = paramInt - 1;
      activityTextView.setText(ExperienceActivity.this.signTitles[index]);
      localTextView1.setText("+" + ExperienceActivity.this.rewards.get(index)[1]);
      // Same rule as the landscape experience row: recharge entries show their field 2 as a
      // percentage.
      if (ExperienceActivity.this.rewards.get(index)[0].equals("payrecharge")) {
        localTextView2.setText("金额" + ExperienceActivity.this.rewards.get(index)[2] + "%");
      } else {
        localTextView2.setText("+" + ExperienceActivity.this.rewards.get(index)[2]);
      }
      return itemView;
    }
  }
}
