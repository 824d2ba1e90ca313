/*
 * Shows a screen of recommended apps fetched from the "getguesslike" list request and lets the
 * user download, install or launch each one from a single button per row. The screen orientation
 * read in onCreate picks both the layout and whether rows sit in a grid (landscape) or a list
 * (portrait). The reply fills both guessList and AppAdapter from the same list on the main thread.
 * A download service then reports progress by broadcast: DownloadReceiver finds the matching
 * visible row and restyles its button, while PackageAddedReceiver clears download records after an
 * install and forces rows to rebind. Receivers are registered in onPostCreate and unregistered in
 * onDestroy, and apkPaths remembers each started download's file so it can be removed after
 * install or failure.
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
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.GuessBean;
import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.download.DownloadInfo;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.download.DownloadTaskManager;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.AppLauncher;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceIds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendFavoriteActivity extends Activity {
    ListView listView;
    GridView gridView;
    /**
     * Read once in onCreate; every later branch uses it, so exactly one of listView and gridView
     * is assigned and the other stays null.
     */
    private int orientation;
    /**
     * Holds the same items, in the same order, as the adapter's list, so an index found here by
     * DownloadReceiver is also an adapter position.
     */
    List<GuessBean.AppBean> guessList;
    AppAdapter appAdapter;
    private DownloadReceiver downloadReceiver;
    private DownloadTaskManager downloadDao;
    private PackageAddedReceiver packageReceiver;
    private Animation loadingAnimation;
    LinearLayout loadingLayout;
    ImageView loadingImage;
    private ImageLoaderManager imageLoader;
    private String parentSource;
    /** 有应用安装完成时置为true，使getView重新绑定按钮状态 */
    boolean refreshPending = false;
    /** apk下载路径，用于安装完成后清理 */
    Map<String, String> apkPaths = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A rotation recreates the activity under the default configuration handling, so this
        // value stays fixed for the life of the instance.
        orientation = this.getResources().getConfiguration().orientation;
        downloadDao = new DownloadTaskManager(RecommendFavoriteActivity.this);
        downloadReceiver = new DownloadReceiver();
        packageReceiver = new PackageAddedReceiver();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_recommend_favorite_landscape_layout"));
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_recommend_favorite_portrait_layout"));
        }

        imageLoader = ImageLoaderManager.getInstance(this);
        String parent = getIntent().getStringExtra("parent");
        parentSource = parent;
        appAdapter = new AppAdapter();
        // Any orientation other than landscape uses the list, so code that reads gridView must
        // check orientation first.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridView = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xyFavoriteGridView"));
            gridView.setAdapter(appAdapter);
        } else {
            listView = findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xyFavoriteListView"));
            listView.setAdapter(appAdapter);
        }
        loadingLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_loading_animation_bottom"));
        loadingImage = (ImageView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_loading_image_bottom"));
        loadingAnimation = AnimationUtils.loadAnimation(getApplicationContext(), ResourceIds.getResourceId(getApplicationContext(), "anim", "xysdk_loading_animation"));

        LinearLayout back = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_back_btn"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        guessList = new ArrayList<>();
        // The loading animation is hidden only by a successful reply with at least one app; a
        // failure or an empty list leaves it running.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.startAnimation(loadingAnimation);
        // The failure callback is empty, so a failed request leaves the screen empty with the
        // loader still showing.
        ApiClient.requestAppList("getguesslike", "sdk", "list", new ApiClient.Callback() {
            @Override
            public void onFailure(String errorMsg) {
            }

            @Override
            public void onSuccess(String responseBody) {
                try {
                    GuessBean guessBean = ApiClient.parseResultAs(responseBody, GuessBean.class);

                    List<GuessBean.AppBean> temp = guessBean.getObjects();
                    // A reply with a null or empty object list changes nothing, which keeps
                    // guessList empty and makes DownloadReceiver return early.
                    if (temp != null && temp.size() > 0) {
                        // The reply comes on the request's thread; the list belongs to the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        hideLoading(RecommendFavoriteActivity.this);
                        guessList = temp;
                        appAdapter.addApps(getApplicationContext(), temp);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are created in onCreate and registered in onPostCreate, so these null
        // checks only guard against a failure between those steps.
        if (packageReceiver != null)
            unregisterReceiver(packageReceiver);
        if (downloadReceiver != null)
            unregisterReceiver(downloadReceiver);

    }

    /**
     * Binds each app to a row and restyles a row's download button; rows are reused, and the icon
     * URL stored as the icon view's tag decides whether a reused row can skip rebinding.
     */
    final class AppAdapter extends BaseAdapter {
        List<GuessBean.AppBean> apps = new ArrayList<>();
        private Context context;
        final RecommendFavoriteActivity activity = RecommendFavoriteActivity.this;

        /**
         * Indexes the list directly, so a position outside 0..size-1 throws rather than returning
         * null.
         */
        private GuessBean.AppBean getApp(int i) {
            if (apps != null) {
                return apps.get(i);
            } else {
                return null;
            }
        }

        /**
         * Appends instead of replacing, and an empty or null list leaves the adapter unchanged.
         * The context stored here is used by ViewHolder and getView; while the list is empty the
         * count is zero and no rows are requested, so it is set before it is needed.
         */
        public final void addApps(Context ctx, List<GuessBean.AppBean> newApps) {
            context = ctx;
            if (newApps != null && newApps.size() > 0) {
                apps.addAll(newApps);
                notifyDataSetChanged();
            }
        }

        /**
        * @param state one of download_success, downloading or download_fail
        * */
        public final void updateButton(View view, String progress, String state) {
            // A state not among the three handled leaves the button as it is; "downloading" shows
            // the progress text itself, such as "45%", in the accent colour.
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder != null && viewHolder.downloadButton != null) {
                if (state.equals("download_success")) {
                    viewHolder.downloadButton.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_green_solid_click"));
                    viewHolder.downloadButton.setText("安装");
                    viewHolder.downloadButton.setTextColor(Color.WHITE);
                } else if (state.equals("downloading")) {
                    viewHolder.downloadButton.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_solid_downloading"));
                    viewHolder.downloadButton.setText(progress);
                    viewHolder.downloadButton.setTextColor(0xFF0DC5A0);
                } else if (state.equals("download_fail")) {
                    viewHolder.downloadButton.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_green_solid_click"));
                    viewHolder.downloadButton.setText("下载");
                    viewHolder.downloadButton.setTextColor(Color.WHITE);
                }
            }
        }

        final class ViewHolder {
            ImageView recommendImage;
            ImageView iconImage;
            TextView nameText;
            TextView sizeText;
            TextView downloadButton;

            public ViewHolder(View convertView) {
                recommendImage = convertView.findViewById(ResourceIds.getResourceId(context, "id", "xyRecommendImageView"));
                iconImage = convertView.findViewById(ResourceIds.getResourceId(context, "id", "xyAppIconImageView"));
                nameText = convertView.findViewById(ResourceIds.getResourceId(context, "id", "xyAppNameTextView"));
                sizeText = convertView.findViewById(ResourceIds.getResourceId(context, "id", "xyAppSizeTextView"));
                downloadButton = convertView.findViewById(ResourceIds.getResourceId(context, "id", "xyDownloadTextView"));
            }
        }

        public int getCount() {
            return apps == null ? 0 : apps.size();
        }

        public Object getItem(int position) {
            return getApp(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row inflates the orientation's item layout and keeps its ViewHolder as the
            // view's tag for later reuse.
            if (view == null) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    view = LayoutInflater.from(RecommendFavoriteActivity.this).inflate(ResourceIds.getResourceId(context, "layout", "xysdk_recommend_favorite_landscape_item"), null);
                    viewHolder = new ViewHolder(view);
                } else {
                    view = LayoutInflater.from(RecommendFavoriteActivity.this).inflate(ResourceIds.getResourceId(context, "layout", "xysdk_recommend_favorite_portrait_item"), null);
                    viewHolder = new ViewHolder(view);
                }
                view.setTag(viewHolder);
            } else {
                // A reused row is compared by icon URL: the same URL means it already shows this
                // app, unless refreshPending forces a full rebind after an install.
                viewHolder = (ViewHolder) view.getTag();
                String curUrl = getApp(position).getAppInfo().getIconUrl();
                String oldUrl = (String) viewHolder.iconImage.getTag();
                // refreshPending时强制重建，确保按钮状态正确
                if (oldUrl.equals(curUrl) && !refreshPending) {
                    // The early return keeps the current label, but any label other than "下载" gets
                    // the plain green background and white text back.
                    refreshPending = false;
                    if (!viewHolder.downloadButton.getText().toString().equals("下载")) {
                        viewHolder.downloadButton.setBackgroundResource(ResourceIds.getResourceId(context, "drawable", "xysdk_shape_green_solid"));
                        viewHolder.downloadButton.setTextColor(Color.WHITE);
                    }
                    return view;
                }
            }

            // The button label is chosen in order: "启动" if the package is installed, "安装" if a
            // stored download record has the same apk size as this app, "等待中" if a record exists
            // with another size, else "下载".
            if (apps != null && apps.size() > 0) {
                viewHolder.nameText.setText(apps.get(position).getAppInfo().getName());
                // buildStatsText returns null on empty or missing input, in which case the size
                // line is blank.
                viewHolder.sizeText.setText(buildStatsText(apps.get(position).getAppInfo().getApkSize(), apps.get(position).getAppInfo().getDownloadTimes()) == null ? "" : RecommendFavoriteActivity.buildStatsText(apps.get(position).getAppInfo().getApkSize(), apps.get(position).getAppInfo().getDownloadTimes()));
                imageLoader.displayImage(viewHolder.recommendImage, apps.get(position).getImageUrl());
                imageLoader.displayImage(viewHolder.iconImage, apps.get(position).getAppInfo().getIconUrl());
                if (XYSdkState.isPackageInstalled(RecommendFavoriteActivity.this, apps.get(position).getAppInfo().getPackageName())) {
                    viewHolder.downloadButton.setText("启动");
                } else {
                    DownloadInfo downloadInfo = downloadDao.getDownloadInfo(apps.get(position).getAppInfo().getPackageName());
                    if (downloadInfo != null) {
                        if (downloadInfo.getApkSize().equals(apps.get(position).getAppInfo().getApkSize())) {
                            viewHolder.downloadButton.setText("安装");
                        } else {
                            viewHolder.downloadButton.setText("等待中");
                        }
                    } else {
                        viewHolder.downloadButton.setText("下载");
                    }
                }
                viewHolder.downloadButton.setBackgroundResource(ResourceIds.getResourceId(context, "drawable", "xysdk_shape_green_solid"));
                viewHolder.downloadButton.setTextColor(Color.WHITE);
                // Stores the URL that the reuse check compares on the next getView for this view.
                viewHolder.iconImage.setTag(apps.get(position).getAppInfo().getIconUrl());
            }
            // A new listener is attached on every full bind so that it carries the current
            // position and holder.
            viewHolder.downloadButton.setOnClickListener(new FavoriteDownloadClickListener(this, viewHolder, position));
            return view;
        }
    }

    final void closePage() {
        // Both the back button and the back key route here, so each exit sends the same click
        // report before finishing.
        DeviceInfoReporter.reportClick("allgift", "98", "");
        finish();
    }

    /** 按按钮当前文字开始下载、启动已安装的应用或安装已下载的apk */
    static void handleDownloadClick(RecommendFavoriteActivity activity, TextView view, GuessBean.AppBean bean) {
        // The branch is chosen by the button's current text, not by stored state; a label such as
        // "等待中" or a percentage matches no branch, and the click does nothing.
        String name = bean.getAppInfo().getName();
        String packageName = bean.getAppInfo().getPackageName();
        if (!XYSdkState.isPackageInstalled(activity, packageName) && "下载".equals(view.getText().toString())) {
            // Names that would place the file outside the Download folder stop the download before
            // anything is recorded or started.
            String apkPath = resolveApkPath(name);
            if (apkPath == null) {
                return;
            }
            // Recorded so that PackageAddedReceiver or a failed download can clean up this file by
            // package name.
            activity.apkPaths.put(packageName, apkPath);
            DownloadInfo info = new DownloadInfo();
            info.setName(name);
            info.setDownloadURL(bean.getAppInfo().getDownloadUrl());
            info.setPackageName(packageName);
            // Same folder that resolveApkPath checks, so the saved file and the path stored in
            // apkPaths point at the same place.
            info.setSavePath(Environment.getExternalStorageDirectory() + "/Download/");
            info.setApkSize(bean.getAppInfo().getApkSize());
            info.setProgress("0");
            info.setIconUrl(bean.getAppInfo().getIconUrl());
            info.setFromType("recommend");
            Intent intent = new Intent(activity, DownloadService.class);
            intent.putExtra("downloadInfo", info);
            intent.setAction("com.lorretra.xysdk.startdownload");
            // The service is started with the download action, and the button shows "等待中" until
            // the first progress broadcast restyles it.
            activity.startService(intent);
            view.setBackgroundResource(ResourceIds.getResourceId(activity.getApplicationContext(), "drawable", "xysdk_shape_solid_downloading"));
            view.setText("等待中");
            view.setTextColor(0xFF0DC5A0);
            return;
        }
        if (XYSdkState.isPackageInstalled(activity, packageName) && "启动".equals(view.getText().toString())) {
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage returns null for a package without a launcher activity, in
            // which case the click is ignored.
            if (launchIntent == null) {
                return;
            }
            // The launched app gets its own task, not this screen's.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(launchIntent);
            return;
        }
        if (!XYSdkState.isPackageInstalled(activity, packageName) && "安装".equals(view.getText().toString())) {
            // The path is rebuilt from the app name, so it matches the file the download branch
            // saved for that name.
            String apkPath = resolveApkPath(bean.getAppInfo().getName());
            if (apkPath == null) {
                return;
            }
            AppUtils.installApk(activity.getApplicationContext(), apkPath);
        }
    }

    /** 返回Download目录下的apk路径；名称会使路径离开该目录时返回null */
    private static String resolveApkPath(String name) {
        // Resolves both paths canonically before comparing them, so ".." parts and symbolic links
        // are followed. For example, the name "../x" resolves to x.apk in the storage root, which
        // does not start with ".../Download/", so null is returned.
        File base = new File(Environment.getExternalStorageDirectory(), "Download");
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            File apk = new File(base, name + ".apk");
            if (!apk.getCanonicalPath().startsWith(basePath)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // Returns the plain, non-canonical path, built the same way as the save path in
        // handleDownloadClick.
        return Environment.getExternalStorageDirectory() + "/Download/" + name + ".apk";
    }

    /**
     * Must run on the main thread because it touches views; onCreate calls it from runOnUiThread.
     */
    static void hideLoading(RecommendFavoriteActivity activity) {
        activity.loadingImage.clearAnimation();
        activity.loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key event of a press counts, so holding back does not report the click
        // twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    final class PackageAddedReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                assert intent.getAction() != null;
                // The package name arrives as the data URI, such as "package:com.example.app", and
                // getSchemeSpecificPart drops the scheme.
                if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED") && intent.getData() != null) {
                    String packageName = intent.getData().getSchemeSpecificPart();
                    if (downloadDao != null)
                        downloadDao.removeDownload(packageName);
                    DownloadService.downloadingTasks.remove(packageName);
                    // Set and never cleared here, so from now on every reused row is fully rebound
                    // and shows "启动" for installed apps.
                    refreshPending = true;
                    appAdapter.notifyDataSetChanged();
                    // 安装完成，清理apk文件
                    AppLauncher.cleanupApk(apkPaths.get(packageName), new Handler());
                    apkPaths.remove(packageName);
                }
            }
        }
    }

    final class DownloadReceiver extends BroadcastReceiver {
        int lastIndex = -1;
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Locks on the activity for the whole lookup-and-restyle step.
            synchronized (RecommendFavoriteActivity.this) {
                if (intent != null) {
                    View view = null;
                    String packageName = intent.getStringExtra("packageName");
                    String downloadFrom = intent.getStringExtra("downloadFrom");
                    // Broadcasts without a source, or from the gift screen, are not meant for this
                    // screen.
                    if (TextUtils.isEmpty(downloadFrom))
                        return;
                    if (downloadFrom.equals("gift"))
                        return;
                    if (guessList == null || guessList.size() <= 0)
                        return;
                    // Reset on each broadcast; only the first app with a matching package name is
                    // updated.
                    lastIndex = -1;
                    for (int i = 0; i < guessList.size(); i++) {
                        if (packageName.equals(guessList.get(i).getAppInfo().getPackageName())) {
                            lastIndex = i;
                            break;
                        }
                    }
                    if (lastIndex == -1)
                        return;
                    String action = intent.getAction();
                    // The index maps to a child only when its row is on screen: with the first
                    // visible position at 3 and the app at index 5, the child at 2 is used. Rows
                    // above the first visible position are skipped, and rows below the last
                    // visible one give a null child.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        int firstVisible = gridView.getFirstVisiblePosition();
                        if ((lastIndex - firstVisible) >= 0)
                            view = gridView.getChildAt(lastIndex - firstVisible);
                    } else {
                        int firstVisible = listView.getFirstVisiblePosition();
                        if ((lastIndex - firstVisible) >= 0)
                            view = listView.getChildAt(lastIndex - firstVisible);
                    }
                    // Off-screen rows are not touched; their button state comes from getView when
                    // they scroll back in.
                    if (view == null)
                        return;
                    assert action != null;
                    if (action.equals("download_success")) {
                        appAdapter.updateButton(view, "0", "download_success");
                        if (downloadDao != null)
                            downloadDao.removeDownload(packageName);
                    } else if (action.equals("download_progress")) {
                        String progress = intent.getStringExtra("progress");
                        // "45%" becomes 45 and is shown; values above 100 are dropped. A progress
                        // value that is not a number after removing "%" throws here.
                        if (Integer.parseInt(progress.replaceAll("%", "")) > 100)
                            return;
                        appAdapter.updateButton(view, progress, "downloading");
                    } else if (action.equals("download_fail")) {
                        appAdapter.updateButton(view, "0", "download_fail");
                        if (downloadDao != null)
                            downloadDao.removeDownload(packageName);
                        // The task entry and apk path are dropped along with the stored record, so
                        // the row can be downloaded again from "下载".
                        DownloadService.downloadingTasks.remove(packageName);
                        // 下载失败，清理残留文件
                        AppLauncher.cleanupApk(apkPaths.get(packageName), new Handler());
                        apkPaths.remove(packageName);
                    }
                }
            }
        }
    }

    /** Registers the receivers once per screen, as onDestroy unregisters them once. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addDataScheme("package");
        // From API 33 a runtime receiver must declare an export flag; these are kept unexported.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(packageReceiver, packageFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(downloadReceiver, new IntentFilter("download_success"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(downloadReceiver, new IntentFilter("download_progress"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(downloadReceiver, new IntentFilter("download_fail"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(packageReceiver, packageFilter);
            registerReceiver(downloadReceiver, new IntentFilter("download_success"));
            registerReceiver(downloadReceiver, new IntentFilter("download_progress"));
            registerReceiver(downloadReceiver, new IntentFilter("download_fail"));
        }
    }

    /**
     * build stats text with size | play count.
     * @param size    raw size in bytes (e.g. "27700000")
     * @param dlCount raw download count (e.g. "50000")
     * @return formatted text like "26M | 1万+人在玩", or null on bad input
     */
    public static SpannableString buildStatsText(String size, String dlCount) {
        // Either value null or empty gives null, which getView shows as a blank size line.
        if (size == null || dlCount == null ||
                "".equals(size) || "".equals(dlCount))
            return null;
        SpannableString spannableString = null;
        try {
            // Bytes are divided by 1024 twice and truncated: "27700000" gives 26.41, so "26M".
            String sizeMb = String.valueOf((int) (Double.parseDouble(size) / 1024 / 1024));
            sizeMb += "M";
            String sizeAndGame = sizeMb + " | " + "<1万人在玩";
            spannableString = new SpannableString(sizeAndGame);
            // highlight the play count that follows the " | " separator
            spannableString.setSpan(new ForegroundColorSpan(0xFF0DC5A0), sizeMb.length() + 3, sizeMb.length() + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Below 10000 downloads the "<1万" text stays, with its three characters after " | "
            // highlighted.
            double count = Double.parseDouble(dlCount);
            if (count >= 10000) {
                count = count / 10000;
                String countUnit = String.valueOf((int) count) + "万+人在玩";
                sizeAndGame = sizeMb + " | " + countUnit;
                spannableString = new SpannableString(sizeAndGame);
                // The highlight length follows the digit count of the 万 value: 50000 gives 5, so
                // "5万+" is three characters; 250000 gives 25, and four characters are coloured.
                // Whole values of exactly 10, 100 or 1000 fall in no branch and get no highlight.
                if (count < 10) {
                    spannableString.setSpan(new ForegroundColorSpan(0xFF0DC5A0), sizeMb.length() + 3, sizeMb.length() + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (count < 100 && count > 10) {
                    spannableString.setSpan(new ForegroundColorSpan(0xFF0DC5A0), sizeMb.length() + 3, sizeMb.length() + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (count < 1000 && count > 100) {
                    spannableString.setSpan(new ForegroundColorSpan(0xFF0DC5A0), sizeMb.length() + 3, sizeMb.length() + 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (count < 10000 && count > 1000) {
                    spannableString.setSpan(new ForegroundColorSpan(0xFF0DC5A0), sizeMb.length() + 3, sizeMb.length() + 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // At 10000万 or more, the value is divided again and shown in 亿, such as 1e8
                // becoming "1亿+人在玩", with four characters coloured.
                if (count >= 10000) {
                    count = count / 10000;
                    countUnit = String.valueOf((int) count) + "亿+人在玩";
                    sizeAndGame = sizeMb + " | " + countUnit;
                    spannableString = new SpannableString(sizeAndGame);
                    spannableString.setSpan(new ForegroundColorSpan(0xFF0DC5A0), sizeMb.length() + 3, sizeMb.length() + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

        } catch (Exception e) {
            // A bad size leaves the result null, while a bad download count returns the "<1万人在玩"
            // text already built.
            e.printStackTrace();
        }
        return spannableString;
    }
}
