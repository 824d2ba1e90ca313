package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.assertStarted;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.openCenter;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.AccountCenterActivity;
import com.lorretra.xysdk.view.CheckinInfoActivity;
import com.lorretra.xysdk.view.ExperienceActivity;
import com.lorretra.xysdk.view.MyPrerogativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Tasks and experience: the everyday tasks' rewards as the stand-in lists them, reached from the
 * center's experience through the privileges screen's level explanation.
 */
@RunWith(RobolectricTestRunner.class)
public class ExperienceActivityTest {

    @Test
    public void eachTasksRewardIsListedAndTheSignInLinkOpensTheCalendar() throws Exception {
        ExperienceActivity tasks = openExperience(UserRegisterDialogTest.loginAsNewUser());
        ListView list = tasks.findViewById(R.id.experienceListView);
        // Rows are read from the wrapped adapter, past the list's header views.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // 10 rows; the first and last sign-in days and the week are checked.
        assertEquals(10, rows.getCount());
        assertRow(rows.getView(1, null, list), "每日登陆", "+10", "+10");
        assertRow(rows.getView(2, null, list), "第1天签到", "+5", "+5");
        assertRow(rows.getView(8, null, list), "第7天签到", "+20", "+20");
        assertRow(rows.getView(9, null, list), "连续一周签到", "+100", "+100");
        tasks.findViewById(R.id.moreExperienceTextView).performClick();
        assertStarted(tasks, CheckinInfoActivity.class);
        assertTrue(tasks.isFinishing());
    }

    @Test
    public void inLandscapeTheRewardsAreOneTable() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // Switched before the screen opens, so it is built with the landscape layout; home was
        // made in portrait.
        RuntimeEnvironment.setQualifiers("+land");
        ExperienceActivity tasks = openExperience(home);
        ListView list = tasks.findViewById(R.id.experienceListView);
        // One table: row 0, then one row for points and one for experience.
        assertEquals(3, list.getAdapter().getCount());
        // Points across the tasks: daily login, day 1, day 7, the full week.
        View points = list.getAdapter().getView(1, null, list);
        assertEquals("积分", textOf(points, R.id.activityTextView));
        assertEquals("+10", textOf(points, R.id.loginEverydayTextView));
        assertEquals("+5", textOf(points, R.id.sign1TextView));
        assertEquals("+20", textOf(points, R.id.sign7TextView));
        assertEquals("+100", textOf(points, R.id.weekSignTextView));
        View experience = list.getAdapter().getView(2, null, list);
        assertEquals("经验值", textOf(experience, R.id.activityTextView));
        // Day 5 gives 15 experience, a cell the portrait rows above leave unchecked.
        assertEquals("+15", textOf(experience, R.id.sign5TextView));
    }

    /** The center's experience, then the privileges screen's level explanation. */
    static ExperienceActivity openExperience(HomeActivity home) throws InterruptedException {
        AccountCenterActivity center = openCenter(home);
        center.findViewById(R.id.xyExperienceTextView).performClick();
        MyPrerogativeActivity privileges = next(center, MyPrerogativeActivity.class);
        // The privileges screen's level explanation leads on to the tasks.
        privileges.findViewById(R.id.xysdk_level_info_btn).performClick();
        ExperienceActivity tasks = next(privileges, ExperienceActivity.class);
        // The task list shows once the tasks' answer is in.
        UserRegisterDialogTest.idleUntil(() -> ((ListView) tasks.findViewById(R.id.experienceListView)).getAdapter() != null);
        return tasks;
    }

    static void assertRow(View row, String task, String points, String experience) {
        assertEquals(task, textOf(row, R.id.activityTextView));
        assertEquals(points, textOf(row, R.id.creditTextView));
        assertEquals(experience, textOf(row, R.id.experienceTextView));
    }

    static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
