package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.PayActivity;
import com.lorretra.xysdk.view.PaySuccessActivity;
import com.lorretra.xysdk.view.WeChatPayResultService;
import com.lorretra.xysdk.view.WeChatQRActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** WeChat QR pay from HomeActivity's pay button, on an emulator (where the QR ways are offered). */
@RunWith(RobolectricTestRunner.class)
public class WeChatQRActivityTest {

    @Test
    public void theQrCodeStaysUntilThePaidOrderEndsOnTheSuccessPage() throws Exception {
        PayActivity pay = AlipayQRActivityTest.payBy("6", "微信扫码支付", WeChatQRActivity.class);
        WeChatQRActivity qr = PhoneRegisterDialogTest.next(pay, WeChatQRActivity.class);
        String order = StandIn.lastOrderId();
        assertEquals("微信扫码支付", PayActivityTest.text(qr, R.id.xysdk_title_clause));
        // The QR text carries the channel, the order and the amount in hundredths: "6" becomes
        // 600.
        assertEquals("standin-pay:wx_pub_qr:" + order + ":600", AlipayQRActivityTest.qrText(qr));

        // Back asks first; "继续支付" keeps the QR code on screen.
        PayActivityTest.back(qr);
        AlertDialog leave = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        leave.findViewById(R.id.xysdk_delete_cancel).performClick();
        assertFalse(leave.isShowing());
        assertFalse(qr.isFinishing());

        // The poller runs from the start intent the screen asked for; it is destroyed in finally
        // so it never outlives the test, even when an assert fails.
        ServiceController<WeChatPayResultService> service = Robolectric.buildService(WeChatPayResultService.class,
                AlipayQRActivityTest.startedService(qr, WeChatPayResultService.class)).create().startCommand(0, 1);
        try {
            // While the order is unpaid, 2.5 s of polling opens no success page.
            AlipayQRActivityTest.runFor(2500);
            assertFalse(PayActivityTest.lastStartedIs(qr, PaySuccessActivity.class));

            StandIn.markPaid(order);
            ActivityController<PaySuccessActivity> success = PayActivityTest.successPage(qr);
            assertTrue(qr.isFinishing());
            assertTrue(pay.isFinishing());
            assertEquals("￥6.0", PayActivityTest.text(success.get(), R.id.xysdk_product_money));
            PayActivityTest.close(success);
            assertEquals(PayActivityTest.PAID, ShadowToast.getTextOfLatestToast());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void aSecondStartLeavesNoPollerOnceTheServiceIsDestroyed() throws Exception {
        PayActivity pay = AlipayQRActivityTest.payBy("6", "微信扫码支付", WeChatQRActivity.class);
        WeChatQRActivity qr = PhoneRegisterDialogTest.next(pay, WeChatQRActivity.class);
        Robolectric.buildService(WeChatPayResultService.class, AlipayQRActivityTest.startedService(qr, WeChatPayResultService.class))
                .create().startCommand(0, 1).startCommand(0, 2).destroy();
        // Pollers may end a little after destroy, so the count is awaited before the assert.
        Drive.idleUntil(() -> AlipayQRActivityTest.pollers(WeChatPayResultService.class) == 0);
        assertEquals(0, AlipayQRActivityTest.pollers(WeChatPayResultService.class));
    }
}
