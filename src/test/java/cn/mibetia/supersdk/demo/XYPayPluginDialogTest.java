package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.PayActivity;
import com.lorretra.xysdk.view.XYPayPluginDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The pay plugin dialog, shown when the pay screen hears that the plugin app was added but it is
 * not installed: its download, with its progress on the button, and the install that follows.
 * The plugin's address is a fixed IP in the SDK; the JVM's proxy setting brings that plain-HTTP
 * request to the stand-in on this machine (127.0.0.1:80), and nothing else goes through it.
 */
@RunWith(RobolectricTestRunner.class)
public class XYPayPluginDialogTest {

    /**
     * The proxy settings are JVM-wide; clearing them after each test keeps other tests' HTTP off
     * this proxy.
     */
    @After
    public void noProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    @Test
    public void aFailedDownloadCanBeRetriedAndTheDownloadedPluginIsInstalled() throws Exception {
        PayActivity pay = PayActivityTest.openPay(UserRegisterDialogTest.loginAsNewUser(), "1");
        // The plugin package is announced as added while it is not installed, which brings up the
        // dialog.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.lorretra.xypay")));
        Drive.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof XYPayPluginDialog);
        XYPayPluginDialog plugin = (XYPayPluginDialog) ShadowDialog.getLatestDialog();
        assertTrue(plugin.isShowing());
        TextView download = plugin.findViewById(R.id.xysdk_plugin_download);
        assertEquals("下载并安装", download.getText().toString());
        List<String> shown = new ArrayList<String>();
        // Every text the button shows is kept, so the whole progress sequence can be checked
        // afterwards.
        download.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });

        // No server answers where the proxy points: the download fails and offers a retry.
        proxy("127.0.0.1", "9");
        download.performClick();
        Drive.idleUntil(() -> download.getText().toString().equals("网络错误，点击重试"));
        assertEquals("网络错误，点击重试", download.getText().toString());
        // After a failure the button stays clickable, and the same dialog offers the retry.
        assertTrue(download.isClickable());
        assertTrue(plugin.isShowing());

        proxy("127.0.0.1", "80");
        // Cleared so that only the second attempt's texts are checked.
        shown.clear();
        download.performClick();
        Drive.idleUntil(() -> !plugin.isShowing());
        assertEquals("下载中... 0%", shown.get(0));
        // At least one step between 10% and 99% must be shown; the message lists every text seen.
        assertTrue(shown.toString(), shown.get(1).matches("下载中\\.\\.\\. [1-9][0-9]%"));
        assertEquals("下载完成，正在安装...", shown.get(shown.size() - 1));

        Intent install = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI's path has "/root" before the local file path; it is cut off to open the
        // file here.
        File apk = new File(install.getData().getPath().substring("/root".length()));
        assertEquals("XYPay.apk", apk.getName());
        try (ZipFile zip = new ZipFile(apk)) {
            assertFalse(zip.getEntry("filler").isDirectory());
            assertTrue(new String(zip.getInputStream(zip.getEntry("README")).readAllBytes(), "UTF-8").startsWith("Stand-in"));
        }
    }

    /** Plain HTTP to hosts other than this machine's names goes through host:port. */
    private static void proxy(String host, String port) {
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", port);
        // Requests to this machine itself and to *.example hosts bypass the proxy, so only the
        // plugin's fixed IP goes through it.
        System.setProperty("http.nonProxyHosts", "localhost|127.*|*.example");
    }
}
