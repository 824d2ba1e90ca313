package cn.mibetia.supersdk.demo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorretra.xysdk.core.XYSdkState;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/**
 * Starts the demo as a host would (run with {@code mvn test -Dtest=Launcher}): the server
 * stand-in, the SDK's plain-transport switch, then HomeActivity until the SDK's init answer is in;
 * prints the toasts and the visible buttons and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        // The server starts first and the plain-transport switch is set before the activity is
        // built, because setup() runs the SDK's init request.
        StandIn.start();
        XYSdkState.plainTransport = true;
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Gives the init answer 20 s. If no toast comes by then, the run goes on and prints
        // whatever toast is latest, which may be none.
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < end) {
            // Background answers are posted to the main looper, so it is drained each round. The
            // 50 ms sleep lets the network threads run in between.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        View root = activity.getWindow().getDecorView();
        printButtons(root);
        // The decor view must already be laid out, since the bitmap takes its size. NATIVE
        // graphics mode makes draw() render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT target/home.png");
    }

    private static void printButtons(View view) {
        // isShown() is false if this view or any ancestor is hidden, so only buttons a player
        // could see are printed.
        if (view instanceof Button && view.isShown()) {
            System.out.println("BUTTON " + ((Button) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
