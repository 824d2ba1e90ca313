package com.lorretra.xysdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorretra.xysdk.core.XYSdkState;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {

    @Test
    public void signIsTheMd5OfTheParamsInOrderFollowedByTheSecret() {
        List<Param> params = new ArrayList<>();
        params.add(new NameValuePair("appid", "42"));
        params.add(new NameValuePair("username", "u1"));
        // The pairs are joined as name=value with &, in list order, and the secret follows with no
        // separator.
        assertEquals(AppUtils.md5("appid=42&username=u1secret"), AppUtils.buildSignedQuery(params, "secret"));
        // A known digest pins md5 to lowercase hex, so the check above is not just md5 against
        // itself.
        assertEquals("5eb65d433a752f20d1da4eb86c784c8a", AppUtils.md5("secret"));
    }

    @Test
    public void aPinnedPostWithNoAnswerSwitchesToTheBackupServer() throws Exception {
        XYSdkState.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        XYSdkState.plainTransport = false;
        String primary = XYSdkState.accountBaseUrl;
        String backup = XYSdkState.accountBackupUrl;
        List<Param> params = new ArrayList<>();
        params.add(new NameValuePair("action", "login"));
        // No server holds the pinned key here, so neither the primary nor the backup answers.
        assertEquals("", NetworkHelper.postFormWithFallback(new URI(XYSdkState.accountUrl), params));
        // The failed post swaps primary and backup, and the URLs built on the base follow the new
        // one.
        assertEquals(backup, XYSdkState.accountBaseUrl);
        assertEquals(primary, XYSdkState.accountBackupUrl);
        assertTrue(XYSdkState.accountUrl.startsWith(backup + "/"));
        assertTrue(XYSdkState.getXybBillUrl.startsWith(backup + "/"));
        // Swapping again restores the primary.
        NetworkHelper.swapServerUrls();
        assertEquals(primary, XYSdkState.accountBaseUrl);
    }
}
