package com.lorretra.xysdk.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Tip window of the floating button; FloatWindowManager keeps a slot for it and clears it on reset.
 */
public final class TipWindowView extends LinearLayout {

    /**
     * Built only from code: there is no constructor taking an AttributeSet, so it cannot be
     * inflated from XML.
     */
    public TipWindowView(Context context) {
        super(context);
    }
}
