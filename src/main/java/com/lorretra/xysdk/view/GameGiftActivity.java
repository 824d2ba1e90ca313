/*
 * Shows one game's gift packs in a list with a game header and a quick-get footer, and keeps the
 * header's download label in step with download and install broadcasts. onCreate picks the header
 * and footer layouts by orientation and wires the views. It then asks ApiClient for gifts and game
 * detail, by the intent's gameName when present and by default requests otherwise, with callbacks
 * that receive this activity. The gifts list is shared with GiftAdapter, which turns each gift
 * into a row whose button shows a claimed, available, sold-out or expired state. Both receivers
 * read gameDetail, consume apkPaths entries, and clear finished or failed downloads from
 * DownloadTaskManager and DownloadService.downloadingTasks.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorretra.xysdk.bean.GameDetailEntity;
import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.download.DownloadTaskManager;
import com.lorretra.xysdk.tools.AppLauncher;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen showing one game's gift packs with a header for the game and a download button whose
 * label follows download broadcasts and package installs. Receivers are registered once in
 * onPostCreate and unregistered in onDestroy, so they still hear an install done while the
 * installer covers this screen.
 */
public class GameGiftActivity
  extends Activity
{
  /**
   * Built over the same list object as gifts, so the adapter sees whatever that list holds.
   */
  GiftAdapter giftAdapter;
  ImageView iconView;
  TextView gameNameView;
  TextView sizeView;
  /**
   * Detail of the shown game; it is null until set, and both receivers check for null before
   * comparing package names.
   */
  GameDetailEntity gameDetail;
  GameGiftActivity.DownloadStatusReceiver downloadReceiver;
  GameGiftActivity.PackageAddedReceiver packageReceiver;
  DownloadTaskManager downloadTaskManager;
  Context context;
  ImageLoaderManager imageLoader;
  /**
   * Handed to GiftAdapter by reference in initViews, so assigning a new list to this field would
   * leave the adapter on the old one.
   */
  List<GameGiftEntity.NameBean> gifts;
  LinearLayout noGiftLayout;
  /**
   * Filled in onCreate before initViews runs, because initViews reads it to size the empty-state
   * icon.
   */
  private DisplayMetrics displayMetrics;
  /**
   * Value of the "parent" intent extra, used as a prefix in reportAndFinish; it is null when the
   * extra is absent.
   */
  String parentId;
  /**
   * Maps package name to APK path. Each receiver looks up the entry for its package, passes it to
   * AppLauncher.cleanupApk and then removes it.
   */
  Map<String, String> apkPaths = new HashMap<>();
  ListView giftListView;
  TextView downloadButton;
  /**
   * Created during field initialization with this activity, and set on the list in onCreate once
   * the header and footer are added.
   */
  AdapterView.OnItemClickListener itemClickListener = new GameGiftItemClickListener(this);
  
  /**
   * Formats a size in bytes as megabytes and a download count in 万/亿 units.
   */
  public static String formatSizeAndCount(String size, String downloadCount)
  {
    String sizeText = "";
    // Null or empty in either argument returns "" rather than a partial string.
    if ((size == null) || (downloadCount == null) || ("".equals(size)) || ("".equals(downloadCount))) {
      return "";
    }
    String countText = null;
    try
    {
      // Default for counts under 10000. It is set before any parsing, so a bad size still returns
      // " / <1万".
      countText = "<1万";
      // Bytes become whole megabytes, truncated: "52428800" divides to 50 and gives "50M".
      sizeText = String.valueOf((int)(Double.parseDouble(size) / 1024.0D / 1024.0D)) + "M";
      double count = Double.parseDouble(downloadCount);
      // Counts are truncated to whole 万: 25000 gives 2.5 and then "2万"; 150000000 gives 15000 万,
      // which reaches the 亿 step and becomes "1亿".
      if (count >= 10000.0D)
      {
        double tenThousands = count / 10000.0D;
        countText = String.valueOf((int)tenThousands) + "万";
        if (tenThousands >= 10000.0D) {
          countText = String.valueOf((int)(tenThousands / 10000.0D)) + "亿";
        }
      }
    }
    catch (Exception e)
    {
      // A parse failure keeps what was built so far, so a bad count after a valid size returns
      // "50M / <1万".
      e.printStackTrace();
    }
    return sizeText + " / " + countText;
  }
  
  /**
   * Reports a click keyed by the parent id plus "-gamegift" before closing; String.valueOf turns a
   * missing parent into "null-gamegift".
   */
  final void reportAndFinish()
  {
    DeviceInfoReporter.reportClick(String.valueOf(this.parentId) + "-gamegift", "98", "");
    finish();
  }
  
  /**
   * header is the list header holding icon, name, size and download button; footer is the
   * footer holding the quick-get entry.
   */
  private void initHeaderAndFooter(View header, View footer)
  {
    // Views are looked up inside the header passed in, not in the content view, because the header
    // is inflated separately with no parent.
    this.iconView = ((ImageView)header.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xyAppIconImageView")));
    this.gameNameView = ((TextView)header.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xyGameNameTextView")));
    this.sizeView = ((TextView)header.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xySizeTextView")));
    // initViews wires the quick-get view found in the content layout; this wires the one inside
    // the footer.
    footer.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_quick_get")).setOnClickListener(new QuickGetClickListener(this));
    this.downloadButton = ((TextView)header.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xyDownloadTextView")));
    // Both receivers later rewrite this button's label and background.
    this.downloadButton.setOnClickListener(new GiftDownloadClickListener(this));
  }
  
  private void initViews()
  {
    // The list and adapter are created here, and onCreate calls this before setAdapter, so the
    // adapter exists when the list is wired.
    this.gifts = new ArrayList<>();
    this.giftAdapter = new GiftAdapter(this, this.gifts);
    ((LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_back_btn"))).setOnClickListener(new BackClickListener(this));
    this.noGiftLayout = ((LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_no_gift")));
    ImageView noGiftIcon = (ImageView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_no_gift_icon"));
    ((LinearLayout)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_quick_get"))).setOnClickListener(new QuickGetClickListener(this));
    // The icon is made square at half the shorter screen side, so it fits either orientation: a
    // 1080 by 1920 screen gives 540 by 540.
    int min = this.displayMetrics.widthPixels;
    if (this.displayMetrics.widthPixels > this.displayMetrics.heightPixels) {
      min = this.displayMetrics.heightPixels;
    }
    noGiftIcon.getLayoutParams().width = (min / 2);
    noGiftIcon.getLayoutParams().height = (min / 2);
    ((TextView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_mygift"))).setOnClickListener(new MyGiftClickListener(this));
  }
  
  /**
   * Returns true only while the current time is before midnight at the start of the given
   * yyyy-MM-dd day, so on the expiry day itself a gift already counts as expired. A null or
   * unparsable date also returns false.
   */
  private static boolean isNotExpired(String expireDate)
  {
    try
    {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
      return new Date(System.currentTimeMillis()).before(format.parse(expireDate));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.context = this;
    this.imageLoader = ImageLoaderManager.getInstance(this);
    this.downloadReceiver = new GameGiftActivity.DownloadStatusReceiver();
    this.packageReceiver = new GameGiftActivity.PackageAddedReceiver();
    this.downloadTaskManager = new DownloadTaskManager(this);
    // requestWindowFeature has to come before setContentView, which both orientation branches
    // below call.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.displayMetrics = new DisplayMetrics();
    getWindow().getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
    int orientation = getResources().getConfiguration().orientation;
    // The two branches differ only in the header and footer layouts they inflate.
    if (orientation == Configuration.ORIENTATION_PORTRAIT)
    {
      setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_gamegift_landscape"));
      initViews();
      this.giftListView = ((ListView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xyGameGiftListView")));
      View header = LayoutInflater.from(this).inflate(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_gamegift_header_view_portrait"), null);
      View footer = LayoutInflater.from(this).inflate(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_gamegift_footer_view_portrait"), null);
      initHeaderAndFooter(header, footer);
      // Header and footer are added before setAdapter below; older platform versions of ListView
      // require addHeaderView before setAdapter.
      this.giftListView.addHeaderView(header);
      this.giftListView.addFooterView(footer);
    }
    else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_gamegift_landscape"));
      initViews();
      this.giftListView = ((ListView)findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xyGameGiftListView")));
      View header = LayoutInflater.from(this).inflate(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_gamegift_header_view"), null);
      View footer = LayoutInflater.from(this).inflate(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_gamegift_footer_view"), null);
      initHeaderAndFooter(header, footer);
      this.giftListView.addHeaderView(header);
      this.giftListView.addFooterView(footer);
    }
    this.giftListView.setOnItemClickListener(this.itemClickListener);
    this.giftListView.setAdapter(this.giftAdapter);
    this.parentId = getIntent().getStringExtra("parent");
    DeviceInfoReporter.reportDetail("gamegift", this.parentId);
    Intent intent = getIntent();
    String gameName;
    if (intent != null) {
      gameName = intent.getStringExtra("gameName");
    } else {
      gameName = "";
    }
    // The return keeps the default requests from also firing for a named game.
    if (!TextUtils.isEmpty(gameName))
    {
      ApiClient.requestGameGifts(gameName, new GiftNameCallback(this));
      ApiClient.requestGameDetail(gameName, new GameDetailCallback(this));
      return;
    }
    ApiClient.requestGifts(new GiftNameRefreshCallback(this));
    ApiClient.requestDefaultGameDetail(new GameDetailRefreshCallback(this));
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // unregisterReceiver throws if the receiver is not registered, so this depends on onPostCreate
    // having run first.
    unregisterReceiver(this.downloadReceiver);
    unregisterReceiver(this.packageReceiver);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Only the first back-key event is handled; held-key repeats, with a repeat count above 0, go
    // to the default handling. Returning true consumes the event, so reportAndFinish alone closes
    // the screen.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
    {
      reportAndFinish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  protected void onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);
    IntentFilter packageFilter = new IntentFilter();
    packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
    // PACKAGE_ADDED carries a package: URI, so without this data scheme the filter would match no
    // install.
    packageFilter.addDataScheme("package");
    // Registered once per screen, as onDestroy unregisters once.
    registerLocalReceiver(this.packageReceiver, packageFilter);
    // One receiver is registered under three filters; the single unregisterReceiver call in
    // onDestroy removes all of its registrations.
    registerLocalReceiver(this.downloadReceiver, new IntentFilter("download_success"));
    registerLocalReceiver(this.downloadReceiver, new IntentFilter("download_progress"));
    registerLocalReceiver(this.downloadReceiver, new IntentFilter("download_fail"));
  }
  
  private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter)
  {
    // From API 33 the call takes an export flag. RECEIVER_NOT_EXPORTED still lets system
    // broadcasts such as PACKAGE_ADDED through.
    if (Build.VERSION.SDK_INT >= 33) {
      registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(receiver, filter);
    }
  }
  
  /**
   * Updates the header download button of the shown game from the download_success,
   * download_progress and download_fail broadcasts.
   */
  final class DownloadStatusReceiver
    extends BroadcastReceiver
  {
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      if (intent == null) {
        return;
      }
      String packageName = intent.getStringExtra("packageName");
      String downloadFrom = intent.getStringExtra("downloadFrom");
      // Skips broadcasts that lack downloadFrom, those from "recommend", and those for any package
      // other than the shown game's, so other downloads never change this button.
      if ((TextUtils.isEmpty(downloadFrom)) || ("recommend".equals(downloadFrom)) || (GameGiftActivity.this.gameDetail == null) || (GameGiftActivity.this.gameDetail.getApp() == null) || (GameGiftActivity.this.gameDetail.getApp().getPackagename() == null) || (!GameGiftActivity.this.gameDetail.getApp().getPackagename().equals(packageName))) {
        return;
      }
      String action = intent.getAction();
      assert action != null;
      if (action.equals("download_success"))
      {
        GameGiftActivity.this.downloadButton.setBackgroundResource(ResourceIds.getResourceId(GameGiftActivity.this.getApplicationContext(), "drawable", "xysdk_shape_green_solid_click"));
        GameGiftActivity.this.downloadButton.setText("安装");
        GameGiftActivity.this.downloadButton.setTextColor(Color.WHITE);
        return;
      }
      if (action.equals("download_progress"))
      {
        String progressText = intent.getStringExtra("progress");
        if (progressText == null) {
          return;
        }
        int progress;
        try
        {
          // "45%" or "45 %" becomes 45; text that is not a number is dropped without changing the
          // button.
          progress = Integer.parseInt(progressText.replaceAll("%", "").trim());
        }
        catch (NumberFormatException e)
        {
          return;
        }
        // Values above 100 are ignored, and the button shows the raw progress text, percent sign
        // included.
        if (progress > 100) {
          return;
        }
        GameGiftActivity.this.downloadButton.setBackgroundResource(ResourceIds.getResourceId(GameGiftActivity.this.getApplicationContext(), "drawable", "xysdk_shape_solid_downloading"));
        GameGiftActivity.this.downloadButton.setText(progressText);
        GameGiftActivity.this.downloadButton.setTextColor(-15874656);
        return;
      }
      if (action.equals("download_fail"))
      {
        // The task is cleared from both registries so a new download can start; apkPaths is
        // then consumed for this package.
        DownloadService.downloadingTasks.remove(packageName);
        if (GameGiftActivity.this.downloadTaskManager != null) {
          GameGiftActivity.this.downloadTaskManager.removeDownload(packageName);
        }
        DownloadService.downloadingTasks.remove(packageName);
        String apkPath = GameGiftActivity.this.apkPaths.get(packageName);
        // The Handler binds to the thread running onReceive, which for a receiver registered
        // without a scheduler is the main thread.
        Handler handler = new Handler();
        AppLauncher.cleanupApk(apkPath, handler);
        GameGiftActivity.this.apkPaths.remove(packageName);
        GameGiftActivity.this.downloadButton.setBackgroundResource(ResourceIds.getResourceId(GameGiftActivity.this.getApplicationContext(), "drawable", "xysdk_shape_green_solid_click"));
        // Resets the label to its download state so the download can be started again.
        GameGiftActivity.this.downloadButton.setText("下载");
        GameGiftActivity.this.downloadButton.setTextColor(Color.WHITE);
      }
    }
  }
  
  /**
   * Adapter positions count only gifts; the positions ListView passes to item click listeners also
   * count the header row.
   */
  final class GiftAdapter
    extends BaseAdapter
  {
    Context context;
    List<GameGiftEntity.NameBean> gifts;
    final GameGiftActivity activity = GameGiftActivity.this;
    
    GiftAdapter(Context context, List<GameGiftEntity.NameBean> gifts)
    {
      this.context = context;
      this.gifts = gifts;
    }
    
    @Override
    public final int getCount()
    {
      return this.gifts.size();
    }
    
    @Override
    public final Object getItem(int position)
    {
      return this.gifts.get(position);
    }
    
    @Override
    public final long getItemId(int position)
    {
      return position;
    }
    
    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      GameGiftActivity.ViewHolder localViewHolder;
      if (paramView == null)
      {
        paramView = LayoutInflater.from(this.context).inflate(ResourceIds.getResourceId(GameGiftActivity.this.getApplicationContext(), "layout", "xysdk_item_game_gift_landscape"), null);
        localViewHolder = new GameGiftActivity.ViewHolder(paramView);
        // The holder is kept in the row's tag so a recycled row skips the view lookups.
        paramView.setTag(localViewHolder);
      }
      else
      {
        localViewHolder = (GameGiftActivity.ViewHolder)paramView.getTag();
      }
      View localView = localViewHolder.dividerView;
      // Position 0 is the first gift, not the header, because ListView handles header rows outside
      // this adapter.
      if (paramInt == 0) {
        localView.setVisibility(View.GONE);
      } else {
        localView.setVisibility(View.VISIBLE);
      }
      // Integer percentage remaining, truncated: 7 left of 30 gives 23. A total of 0 gives 0.
      int i = this.gifts.get(paramInt).getTotal() == 0 ? 0 : 100 * this.gifts.get(paramInt).getLeft() / this.gifts.get(paramInt).getTotal();
      localViewHolder.progressBar.setProgress(i);
      localViewHolder.countView.setText("剩余" + i + "%");
      localViewHolder.nameView.setText(this.gifts.get(paramInt).getGame_name() + " [" + this.gifts.get(paramInt).getName() + "]");
      localViewHolder.contentView.setText(this.gifts.get(paramInt).getContent());
      // Expired gifts are disabled first. Of the rest, claimed ones (status 1 with a code) show as
      // taken, those with left above 0 become clickable, and the others show as sold out. Each
      // branch resets background, clickability, colour and text because rows are recycled.
      if (GameGiftActivity.isNotExpired(this.gifts.get(paramInt).getDate()))
      {
        // Short-circuit evaluation means getCode is only called when status is 1.
        if ((this.gifts.get(paramInt).getStatus() == 1) && (!this.gifts.get(paramInt).getCode().equals("")))
        {
          localViewHolder.buttonLayout.setBackground(this.context.getResources().getDrawable(ResourceIds.getResourceId(GameGiftActivity.this.getApplicationContext(), "drawable", "xysdk_install_button_shape")));
          localViewHolder.buttonLayout.setClickable(false);
          localViewHolder.buttonView.setTextColor(this.context.getResources().getColor(ResourceIds.getResourceId(GameGiftActivity.this.getApplicationContext(), "color", "xysdk_font_color_gray_b")));
          localViewHolder.buttonView.setText("已领取");
        }
        else
        {
          if (this.gifts.get(paramInt).getLeft() > 0)
          {
            localViewHolder.buttonLayout.setBackground(this.context.getResources().getDrawable(ResourceIds.getResourceId(GameGiftActivity.this.getApplicationContext(), "drawable", "xysdk_download_button_selector")));
            localViewHolder.buttonLayout.setClickable(true);
            localViewHolder.buttonView.setTextColor(this.context.getResources().getColor(ResourceIds.getResourceId(GameGiftActivity.this.getApplicationContext(), "color", "xysdk_green")));
            localViewHolder.buttonView.setText("领 取");
            // Only this branch sets a listener, built from the parent, position and holder, and it
            // returns early.
            localViewHolder.buttonLayout.setOnClickListener(new GiftRedeemClickListener(this, paramViewGroup, paramInt, localViewHolder));
            return paramView;
          }
          localViewHolder.buttonLayout.setBackground(this.context.getResources().getDrawable(ResourceIds.getResourceId(GameGiftActivity.this.getApplicationContext(), "drawable", "xysdk_install_button_shape")));
          // Turning off clickability stops taps on a recycled row that still holds a listener from
          // the available branch.
          localViewHolder.buttonLayout.setClickable(false);
          localViewHolder.buttonView.setTextColor(this.context.getResources().getColor(ResourceIds.getResourceId(GameGiftActivity.this.getApplicationContext(), "color", "xysdk_font_color_gray_b")));
          localViewHolder.buttonView.setText("已抢光");
        }
      }
      else
      {
        localViewHolder.buttonLayout.setBackground(this.context.getResources().getDrawable(ResourceIds.getResourceId(GameGiftActivity.this.getApplicationContext(), "drawable", "xysdk_install_button_shape")));
        localViewHolder.buttonLayout.setClickable(false);
        localViewHolder.buttonView.setTextColor(this.context.getResources().getColor(ResourceIds.getResourceId(GameGiftActivity.this.getApplicationContext(), "color", "xysdk_font_color_gray_b")));
        localViewHolder.buttonView.setText("已过期");
      }
      return paramView;
    }
  }
  
  /**
   * On each package install, drops that package from both download registries, relabels the button
   * if it is the shown game, and cleans up any stored APK path.
   */
  final class PackageAddedReceiver
    extends BroadcastReceiver
  {
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      if (intent == null) {
        return;
      }
      String action = intent.getAction();
      assert action != null;
      if ((action.equals("android.intent.action.PACKAGE_ADDED")) && (intent.getData() != null))
      {
        // The scheme-specific part of the package: URI is the package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        // Registry removal runs for every installed package, before the check for the shown game.
        if (GameGiftActivity.this.downloadTaskManager != null) {
          GameGiftActivity.this.downloadTaskManager.removeDownload(packageName);
        }
        DownloadService.downloadingTasks.remove(packageName);
        // Only the shown game's install relabels its button.
        if ((GameGiftActivity.this.gameDetail != null) && (GameGiftActivity.this.gameDetail.getApp() != null) && (packageName.equals(GameGiftActivity.this.gameDetail.getApp().getPackagename()))) {
          GameGiftActivity.this.downloadButton.setText("启动");
        }
        // The path looked up may be absent, so AppLauncher may receive null.
        String apkPath = GameGiftActivity.this.apkPaths.get(packageName);
        Handler handler = new Handler();
        AppLauncher.cleanupApk(apkPath, handler);
        GameGiftActivity.this.apkPaths.remove(packageName);
      }
    }
  }
  
  /**
   * Holds one row's views, found once when the row is inflated and reused through the row's tag.
   */
  final class ViewHolder
  {
    private TextView nameView;
    private ProgressBar progressBar;
    private TextView countView;
    private TextView contentView;
    /**
     * Unlike the other fields these are package-visible, so code outside the holder can reach the
     * button.
     */
    LinearLayout buttonLayout;
    TextView buttonView;
    private View dividerView;
    
    public ViewHolder(View paramView)
    {
      this.nameView = ((TextView)paramView.findViewById(ResourceIds.getResourceId(GameGiftActivity.this.getApplicationContext(), "id", "xysdk_gift_name")));
      this.progressBar = ((ProgressBar)paramView.findViewById(ResourceIds.getResourceId(GameGiftActivity.this.getApplicationContext(), "id", "xysdk_pb_gift_count")));
      this.countView = ((TextView)paramView.findViewById(ResourceIds.getResourceId(GameGiftActivity.this.getApplicationContext(), "id", "tv_gift_count")));
      this.contentView = ((TextView)paramView.findViewById(ResourceIds.getResourceId(GameGiftActivity.this.getApplicationContext(), "id", "xysdk_gift_content")));
      this.buttonLayout = ((LinearLayout)paramView.findViewById(ResourceIds.getResourceId(GameGiftActivity.this.getApplicationContext(), "id", "xysdk_gift_get")));
      this.buttonView = ((TextView)paramView.findViewById(ResourceIds.getResourceId(GameGiftActivity.this.getApplicationContext(), "id", "xysdk_get")));
      // The "topView" divider, which getView hides for the first gift.
      this.dividerView = paramView.findViewById(ResourceIds.getResourceId(GameGiftActivity.this.getApplicationContext(), "id", "topView"));
    }
  }
}
