package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.PayActivity;
import com.lorretra.xysdk.view.PaySuccessActivity;
import com.lorretra.xysdk.view.XYWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.StandIn;

/** WeChat pay from HomeActivity's pay button: a web page that pays the charge and asks for the result. */
@RunWith(RobolectricTestRunner.class)
public class XYWebActivityTest {

    @Test
    public void theWebPageGetsTheChargeAndItsPaidResultEndsOnTheSuccessPage() throws Exception {
        PayActivity pay = PayActivityTest.openPay(UserRegisterDialogTest.loginAsNewUser(), "4");
        PayActivityTest.choose(pay, "微信支付");
        pay.findViewById(R.id.xysdk_pay_next).performClick();
        PayActivityTest.awaitStarted(pay, XYWebActivity.class);
        // Peeked, not taken, so next() can still find this intent and build the screen.
        Intent started = shadowOf(pay).peekNextStartedActivity();
        assertEquals("https://www.pay-host.example/sdk/pingpp-js-master/demo/views/wap.html", started.getStringExtra("url"));
        XYWebActivity web = PhoneRegisterDialogTest.next(pay, XYWebActivity.class);
        String order = StandIn.lastOrderId();
        JSONObject charge = new JSONObject(started.getStringExtra("h5Charge"));
        assertEquals(order, charge.getString("id"));
        assertEquals("wx_wap", charge.getString("channel"));
        // Amount in hundredths: the "4" chosen on the pay screen is 400.
        assertEquals(400, charge.getInt("amount"));

        // The browser loads the page; once it has finished, the screen hands it the charge.
        WebView page = web.findViewById(R.id.xysdk_common_webview);
        ShadowWebView browser = shadowOf(page);
        assertEquals(started.getStringExtra("url"), browser.getLastLoadedUrl());
        // The shadow browser loads no page, so the finished-page callback is called here by hand.
        browser.getWebViewClient().onPageFinished(page, browser.getLastLoadedUrl());
        // On page finish the screen hands the charge to the page's script as a javascript: URL.
        assertEquals("javascript:getCharge(" + started.getStringExtra("h5Charge") + ")", browser.getLastLoadedUrl());

        // The user pays on the page; the page's script then asks the screen for the result.
        StandIn.markPaid(order);
        // The screen registers its bridge as "h5Pay"; the test calls it by name through
        // reflection, as the page's script would.
        Object bridge = browser.getJavascriptInterface("h5Pay");
        bridge.getClass().getMethod("getPayResult").invoke(bridge);
        ActivityController<PaySuccessActivity> success = PayActivityTest.successPage(web);
        assertTrue(web.isFinishing());
        assertTrue(pay.isFinishing());
        PayActivityTest.close(success);
        assertEquals(PayActivityTest.PAID, ShadowToast.getTextOfLatestToast());
    }
}
