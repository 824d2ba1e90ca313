package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.daguz.ewan.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorretra.xysdk.view.AliPayResultService;
import com.lorretra.xysdk.view.AlipayQRActivity;
import com.lorretra.xysdk.view.PayActivity;
import com.lorretra.xysdk.view.PaySuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Alipay QR pay from HomeActivity's pay button, on an emulator (where the QR ways are offered). */
@RunWith(RobolectricTestRunner.class)
public class AlipayQRActivityTest {

    @Test
    public void theQrCodeIsShownAndThePaidOrderEndsOnTheSuccessPage() throws Exception {
        HomeActivity home = PayActivityTest.loginAsNewUserOnEmulator();
        PayActivity pay = PayActivityTest.openPay(home, "3");
        // The login is on an emulator, so only the two QR ways are offered, and the order of the
        // names is asserted as well.
        assertEquals("支付宝扫码支付,微信扫码支付", PayActivityTest.wayNames(pay));
        PayActivityTest.choose(pay, "支付宝扫码支付");
        pay.findViewById(R.id.xysdk_pay_next).performClick();
        // PhoneRegisterDialogTest.next builds the screen from the intent that was started, so that
        // start has to be awaited first.
        PayActivityTest.awaitStarted(pay, AlipayQRActivity.class);
        AlipayQRActivity qr = PhoneRegisterDialogTest.next(pay, AlipayQRActivity.class);
        // The order id is read once the QR screen is up, so it is the one this payment created.
        String order = StandIn.lastOrderId();
        assertEquals("支付宝扫码支付", PayActivityTest.text(qr, R.id.xysdk_title_clause));
        // The amount "3" appears as 300 in the encoded text, together with the way and the order
        // id.
        assertEquals("standin-pay:alipay_qr:" + order + ":300", qrText(qr));

        // The service is built from the intent the QR screen asked for, so it polls this order.
        // startCommand(0, 1) is its first start.
        ServiceController<AliPayResultService> service = Robolectric.buildService(AliPayResultService.class,
                startedService(qr, AliPayResultService.class)).create().startCommand(0, 1);
        try {
            // The order is still unpaid after 2.5 s of polling, and that must not reach the
            // success page.
            runFor(2500);
            assertFalse(PayActivityTest.lastStartedIs(qr, PaySuccessActivity.class));

            StandIn.markPaid(order);
            ActivityController<PaySuccessActivity> success = PayActivityTest.successPage(qr);
            assertTrue(qr.isFinishing());
            assertTrue(pay.isFinishing());
            PayActivityTest.close(success);
            assertEquals(PayActivityTest.PAID, ShadowToast.getTextOfLatestToast());
        } finally {
            // The service is destroyed in finally, so a failed assertion does not leave its
            // polling thread running.
            service.destroy();
        }
    }

    @Test
    public void aSecondStartLeavesNoPollerOnceTheServiceIsDestroyed() throws Exception {
        PayActivity pay = payBy("3", "支付宝扫码支付", AlipayQRActivity.class);
        AlipayQRActivity qr = PhoneRegisterDialogTest.next(pay, AlipayQRActivity.class);
        Robolectric.buildService(AliPayResultService.class, startedService(qr, AliPayResultService.class)).create()
                .startCommand(0, 1).startCommand(0, 2).destroy();
        // Polling threads end on their own time, so the count is awaited rather than read once.
        Drive.idleUntil(() -> pollers(AliPayResultService.class) == 0);
        assertEquals(0, pollers(AliPayResultService.class));
    }

    /** How many of this service's polling threads are alive. */
    /** A new user on an emulator pays the amount with the QR way named; the QR screen is started. */
    static PayActivity payBy(String amount, String way, Class<? extends android.app.Activity> qrScreen) throws Exception {
        PayActivity pay = PayActivityTest.openPay(PayActivityTest.loginAsNewUserOnEmulator(), amount);
        PayActivityTest.choose(pay, way);
        pay.findViewById(R.id.xysdk_pay_next).performClick();
        PayActivityTest.awaitStarted(pay, qrScreen);
        return pay;
    }

    /**
     * Threads are matched by the nested PayPollThread class name. If that class is renamed, this
     * always counts 0.
     */
    static long pollers(Class<?> service) {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().equals(service.getName() + "$PayPollThread")).count();
    }

    /** The last start of this service the screen asked for (the system would start it). */
    static Intent startedService(android.app.Activity screen, Class<?> type) {
        Intent found = null;
        // Each call takes one intent off the queue. The loop drains every started service and
        // keeps the last match, so a second call for the same screen finds nothing.
        for (Intent intent = shadowOf(screen).getNextStartedService(); intent != null; intent = shadowOf(screen).getNextStartedService()) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        // Fails the test when the screen never asked for this service.
        assertNotNull(type.getSimpleName() + " was not started", found);
        return found;
    }

    /** Lets the background threads run for this long, the main looper handling what they post. */
    static void runFor(long millis) throws InterruptedException {
        // The poll threads run in real time, so this loops on the wall clock. It idles the main
        // looper about every 20 ms, which is roughly 125 rounds for 2500 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The text the QR image on the screen encodes. */
    static String qrText(android.app.Activity screen) throws Exception {
        // The image must hold a BitmapDrawable, or the cast fails.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.xysdk_alipay_qr_image)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // When no QR code is found in the pixels, decode throws and the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
