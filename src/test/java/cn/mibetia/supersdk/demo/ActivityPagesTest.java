package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.entryTitle;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.openCenter;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.text;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.next;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.AccountCenterActivity;
import com.lorretra.xysdk.view.ActivityDetailDialog;
import com.lorretra.xysdk.view.XYWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;

/**
 * The platform's current activity where the server has it on: the activity dialog with its page
 * after login, the center's badge on its latest-activity entry, and the activity and help pages
 * in the web screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityPagesTest {

    static final String ACTIVITY_PAGE = "http://www.appcenter.example/event/activity.html";

    @Test
    public void theActivityDialogAndTheCentersActivityAndHelpPagesShowTheirPages() throws Exception {
        HomeActivity home = Drive.startHome();
        // Set before login, which reads the app options.
        StandIn.setAppOption("YOUR_APP_ID", "loginft", "0");
        UserRegisterDialogTest.registerAndLogIn(home, UserRegisterDialogTest.newUserName());
        // The login starts the activity dialog; Robolectric does not build started activities, so
        // the test builds it from the intent.
        Intent ad = shadowOf(home).getNextStartedActivity();
        ActivityController<ActivityDetailDialog> dialog = Robolectric.buildActivity(ActivityDetailDialog.class, ad).setup();
        WebView page = dialog.get().findViewById(R.id.xysdk_webview);
        assertEquals(ACTIVITY_PAGE, shadowOf(page).getLastLoadedUrl());
        dialog.get().findViewById(R.id.xysdk_close_btn).performClick();
        // Taken fully down, so the home screen gets control back.
        dialog.pause().stop().destroy();
        idleUntil(() -> home.findViewById(R.id.super_left_btn).getVisibility() == View.VISIBLE);

        AccountCenterActivity center = openCenter(home);
        ListView menu = center.findViewById(R.id.xyAccountCenterListView);
        // Position 1 holds entry 0, after the header row.
        View latest = menu.getAdapter().getView(1, null, menu);
        assertEquals("最新活动", entryTitle(menu, 0));
        // The corner badge shows on the latest-activity entry.
        assertEquals(View.VISIBLE, latest.findViewById(R.id.xyConerImageView).getVisibility());
        menu.performItemClick(latest, 1, 1);
        XYWebActivity activityPage = next(center, XYWebActivity.class);
        assertEquals("最新活动", text(activityPage, R.id.xyTitleTextView));
        assertEquals(ACTIVITY_PAGE, shadowOf((WebView) activityPage.findViewById(R.id.xysdk_common_webview)).getLastLoadedUrl());
        activityPage.findViewById(R.id.xysdk_back_btn).performClick();
        // The back button closes the page screen.
        assertTrue(activityPage.isFinishing());

        // Position 8 holds entry 7, the last one, which is help.
        menu.performItemClick(menu.getAdapter().getView(8, null, menu), 8, 8);
        XYWebActivity help = next(center, XYWebActivity.class);
        assertEquals("帮助中心", text(help, R.id.xyTitleTextView));
        assertEquals("http://www.appcenter.example/help/sdk-help.html",
                shadowOf((WebView) help.findViewById(R.id.xysdk_common_webview)).getLastLoadedUrl());
    }
}
