package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.view.RecommendFavoriteActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/**
 * Recommended games after login, opened with the intent the account center's "猜你喜欢" cell
 * (AccountCenterActivity.onItemClick) sends; the center's own layout comes with its issue. Also
 * the download steps the gift and float screens share: Robolectric only records startService, so
 * the recorded intent is run through DownloadService here.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendFavoriteActivityTest {

    /** Bytes of each package file the stand-in serves. */
    static final int PACKAGE_SIZE = 1536 * 1024;

    /** True once the image view shows a picture the image loader fetched (the stand-in's are 48 px or wider). */
    static boolean loaded(ImageView view) {
        // Only a BitmapDrawable at least 48 px wide counts, so any other drawable, or a narrower
        // bitmap the row shows meanwhile, keeps the wait going.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() >= 48;
    }

    /** Runs the download the screen asked DownloadService for, as the system would start it. */
    static void runDownload(Activity from) {
        // Started services are consumed in order, so each call looks only at services not yet
        // taken.
        Intent started = shadowOf(from).getNextStartedService();
        // the SDK's init starts the service plainly first, to wait for downloads
        while (started != null && !"com.lorretra.xysdk.startdownload".equals(started.getAction())) {
            started = shadowOf(from).getNextStartedService();
        }
        // If no started service carried the download action, started is null here and this line
        // throws a NullPointerException.
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // create() comes before startCommand, in the order the system calls them; startId 1 is as
        // for a first start.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
    }

    /** The progress DownloadService reported (its "download_progress" broadcasts). */
    static List<String> progressReported() {
        // Collects every progress broadcast sent since the test began, in the order sent, so two
        // downloads in one test would both count.
        List<String> progress = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("download_progress".equals(sent.getAction())) {
                progress.add(sent.getStringExtra("progress"));
            }
        }
        return progress;
    }

    /** The file is in the Download folder, whole, and the installer was offered it. */
    static void assertDownloadedAndOffered(String name) {
        // Exactly two progress steps are expected for the whole PACKAGE_SIZE file, so a test may
        // run only one successful download before this.
        assertEquals(Arrays.asList("33%", "66%"), progressReported());
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/" + name + ".apk");
        // The whole file is 1536 * 1024 = 1,572,864 bytes; a short or partial file fails here.
        assertEquals(PACKAGE_SIZE, apk.length());
        // This consumes the installer intent, so a second call would look for a later one.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The path in the installer's URI carries "/root" in front of the file path, which is cut
        // off before comparing.
        assertEquals(apk.getAbsolutePath(), install.getData().getPath().substring("/root".length()));
    }

    /** The user installs the package: the system adds it and says so. */
    static void install(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        // The screen learns of the install through this broadcast, the "package:" URI naming the
        // added package.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    static RecommendFavoriteActivity openFromAccountCenter(Activity home) throws InterruptedException {
        // This is the same "parent" extra the account center's cell sends.
        Intent intent = new Intent(home, RecommendFavoriteActivity.class).putExtra("parent", "account-RecommendFavorite");
        RecommendFavoriteActivity games = Robolectric.buildActivity(RecommendFavoriteActivity.class, intent).setup().get();
        ListView list = games.findViewById(R.id.xyFavoriteListView);
        // Waits until both rows exist and the second row has both pictures, so its views are
        // settled before tests click them.
        idleUntil(() -> list.getChildCount() == 2
                && loaded(list.getChildAt(1).findViewById(R.id.xyAppIconImageView))
                && loaded(list.getChildAt(1).findViewById(R.id.xyRecommendImageView)));
        return games;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void recommendedGamesAreShownAndOneIsDownloadedAndInstalled() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        RecommendFavoriteActivity games = openFromAccountCenter(home);
        assertEquals(View.GONE, games.findViewById(R.id.xysdk_loading_animation_bottom).getVisibility());
        ListView list = games.findViewById(R.id.xyFavoriteListView);
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("仙侠奇缘", text(first, R.id.xyAppNameTextView));
        assertEquals("1M | 250万+人在玩", text(first, R.id.xyAppSizeTextView));
        assertEquals("星际远征", text(second, R.id.xyAppNameTextView));
        assertEquals("1M | 5万+人在玩", text(second, R.id.xyAppSizeTextView));
        TextView download = second.findViewById(R.id.xyDownloadTextView);
        assertEquals("下载", download.getText().toString());

        download.performClick();
        // The label changes on the tap itself, before the service has run.
        assertEquals("等待中", download.getText().toString());
        runDownload(games);
        idleUntil(() -> text(list.getChildAt(1), R.id.xyDownloadTextView).equals("安装"));
        assertDownloadedAndOffered("星际远征");

        // This package is the second row's game, so only that row turns to "启动" and the first
        // keeps "下载".
        install(games, "com.vendor.starfleet");
        idleUntil(() -> text(list.getChildAt(1), R.id.xyDownloadTextView).equals("启动"));
        assertEquals("下载", text(list.getChildAt(0), R.id.xyDownloadTextView));
    }

    @Test
    public void aDownloadThatFailsCanBeStartedAgain() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        RecommendFavoriteActivity games = openFromAccountCenter(home);
        ListView list = games.findViewById(R.id.xyFavoriteListView);
        TextView download = list.getChildAt(0).findViewById(R.id.xyDownloadTextView);
        // the connection drops: nothing answers on download.vendor.example any more
        StandIn.stop();
        // StandIn restarts in finally, so a failed wait here still leaves a server for the retry
        // and for later tests.
        try {
            download.performClick();
            runDownload(games);
            // The first broadcast of any kind means the failed attempt has reported back.
            idleUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        } finally {
            StandIn.start();
        }
        idleUntil(() -> download.getText().toString().equals("下载"));
        assertEquals("download_fail", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // The failed attempt sent no progress, so the exact 33%/66% list checked after the retry
        // still holds.
        assertTrue(progressReported().isEmpty());

        download.performClick();
        assertEquals("等待中", download.getText().toString());
        runDownload(games);
        idleUntil(() -> text(list.getChildAt(0), R.id.xyDownloadTextView).equals("安装"));
        assertDownloadedAndOffered("仙侠奇缘");
    }

    @Test
    public void anInstalledGameWithNothingToLaunchIsNotStarted() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // Installed before the screen opens, so the row shows "启动" from the start.
        install(home, "com.vendor.starfleet");
        RecommendFavoriteActivity games = openFromAccountCenter(home);
        ListView list = games.findViewById(R.id.xyFavoriteListView);
        TextView start = list.getChildAt(1).findViewById(R.id.xyDownloadTextView);
        assertEquals("启动", start.getText().toString());

        start.performClick();
        // install() adds only a PackageInfo with no activities, so there is nothing to launch and
        // no activity may start.
        assertNull(shadowOf(games).getNextStartedActivity());
    }
}
