package com.lorretra.xysdk.tools;

import android.content.Context;

public final class DisplayUtils {

    /** The status bar's height in pixels, 0 where the platform names none. */
    public static int getBarHeight(Context context) {
        // getIdentifier returns 0 when no such resource exists, and real ids are positive.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
