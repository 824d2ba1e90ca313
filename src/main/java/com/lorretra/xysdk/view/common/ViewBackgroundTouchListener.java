/*
 * Gives a tappable view press feedback by swapping named background drawables as touch events
 * arrive.
 */
package com.lorretra.xysdk.view.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lorretra.xysdk.tools.ResourceIds;

/**
 * Swaps a view's background to the pressed shape on touch down and back to the normal shape on
 * release or cancel.
 */
final class ViewBackgroundTouchListener implements View.OnTouchListener {

    private final View button;

    private final Context context;

    ViewBackgroundTouchListener(View button, Context context) {
        this.button = button;
        this.context = context;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The drawable id is resolved by name through the application context on every
                // event.
                button.setBackgroundResource(ResourceIds.getResourceId(context.getApplicationContext(),
                        "drawable", "xysdk_shape_green_solid_click"));
                break;
            case MotionEvent.ACTION_UP:
            // Cancel shares the release branch, so a gesture taken over by a parent also restores
            // the normal shape.
            case MotionEvent.ACTION_CANCEL:
                button.setBackgroundResource(ResourceIds.getResourceId(context.getApplicationContext(),
                        "drawable", "xysdk_shape_green_solid"));
        }
        // Returning false keeps the event unconsumed, so the view's own click handling still runs.
        return false;
    }
}
