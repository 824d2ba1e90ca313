package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.daguz.ewan.R;
import com.lorretra.xysdk.core.XYSdkState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityInitTest {

    @Test
    public void initSucceedsAgainstTheServerAndShowsTheLoginButton() throws Exception {
        HomeActivity activity = Drive.startHome();
        assertEquals("初始化成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.super_download_size_tv).getVisibility());
    }

    @Test
    public void aRefusedAppKeyFailsInitAndHidesTheViews() throws Exception {
        StandIn.start();
        StandIn.reset();
        // The app is registered with a key other than the one the demo sends, so the server
        // refuses init.
        StandIn.registerApp("YOUR_APP_ID", "ANOTHER_KEY");
        XYSdkState.plainTransport = true;
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first toast is init's result.
        Drive.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("初始化失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.super_download_size_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.super_left_btn).getVisibility());
    }
}
