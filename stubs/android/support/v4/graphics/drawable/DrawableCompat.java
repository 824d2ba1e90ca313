/*
 * Stand-in for the Android support library's DrawableCompat (not served by any registry).
 * Only the members the SDK calls; on the platform versions this app runs on, Drawable tints itself.
 */
package android.support.v4.graphics.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public final class DrawableCompat {

    public static Drawable wrap(Drawable drawable) {
        return drawable.mutate();
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        drawable.setTintList(tint);
    }
}
