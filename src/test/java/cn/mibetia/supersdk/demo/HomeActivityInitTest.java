package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.daguz.ewan.R;
import com.lorretra.xysdk.core.XYSdkState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityInitTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        XYSdkState.loginInProgress = true;
    }

    static void idleUntilToast(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.shownToastCount() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initSucceedsAgainstTheServerAndShowsTheLoginButton() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntilToast(1);
        assertEquals("初始化成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.super_download_size_tv).getVisibility());
    }

    @Test
    public void aRefusedAppKeyFailsInitAndHidesTheViews() throws Exception {
        StandIn.registerApp("YOUR_APP_ID", "ANOTHER_KEY");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntilToast(1);
        assertEquals("初始化失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.super_download_size_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.super_left_btn).getVisibility());
    }
}
