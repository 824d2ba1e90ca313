package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.daguz.ewan.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorretra.xysdk.view.QRDownActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's QR download page after login, opened with the intent the float window's download
 * entry (FloatDownloadClickListener) sends; the float window's own layout comes with its issue.
 */
@RunWith(RobolectricTestRunner.class)
public class QRDownActivityTest {

    @Test
    public void theGamesQrCodeAndIconAreShown() throws Exception {
        HomeActivity home = UserRegisterDialogTest.loginAsNewUser();
        // Same flags and "parent" extra as the float window's download entry sends.
        Intent intent = new Intent(home, QRDownActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS).putExtra("parent", "floating");
        QRDownActivity page = Robolectric.buildActivity(QRDownActivity.class, intent).setup().get();
        ImageView qr = page.findViewById(R.id.xysdk_qrcode);
        ImageView icon = page.findViewById(R.id.xysdk_qr_icon);
        // The QR bitmap and the game icon load asynchronously; wait for both before checking the
        // layout.
        idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable && RecommendFavoriteActivityTest.loaded(icon));
        assertEquals(View.GONE, page.findViewById(R.id.xysdk_loading_animation).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.xysdk_qr_icon_layout).getVisibility());

        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // ZXing reads one ARGB int per pixel, so copy the whole bitmap with a row stride equal to
        // its width.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // decode throws when no QR code is found in the pixels, which fails the test.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // the stand-in's market has the demo's own game under id 10001
        assertEquals("http://www.appmarket.example/apps-10001-1.html", link);
    }
}
