package com.lorretra.xysdk.tools;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * 用来控制图片的样式，选中没选中的样式
 */
public final class DrawableTintUtil {
    /** constant with name used in intent */
		public static String ACTION_OPEN_DOCUMENT = "android.intent.action.OPEN_DOCUMENT";
		
		/** minimum sdk with api kitkat */
		public static int MIN_SDK_KITKAT = 19;

        /**
         * Apply the given tint {@link ColorStateList} to represent the state which is associated
         * with each tint.
         * <br>
         * The method calls {@link DrawableCompat#wrap(Drawable)} and then {@link
         * DrawableCompat#setTintList(Drawable, ColorStateList)} to apply the tint
         *
         * @param drawable Drawable to tint
         * @param tints ColorStateList which is associated with the individual states
         * @return the wrapped, tinted Drawable
         */
        public static Drawable tintDrawable(Drawable drawable, ColorStateList tints) {
            // DrawableCompat.wrap can return a different object than the one passed in, and the
            // tint is set on that result. Callers must use the returned Drawable instead of the
            // argument.
            Drawable tintedDrawable = drawable;
            tintedDrawable = DrawableCompat.wrap(tintedDrawable);
            DrawableCompat.setTintList(tintedDrawable, tints);
            return tintedDrawable;
        }
    
    private static String HEX_DIGITS = "0123456789ABCDEF";
    


}
