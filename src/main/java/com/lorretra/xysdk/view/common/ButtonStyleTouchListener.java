/*
 * Gives a button and its label a pressed look while a finger is down: touch down switches the
 * background to the clicked shape and the text to another colour, and lifting the finger restores
 * the normal shape and theme green text.
 */
package com.lorretra.xysdk.view.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceIds;

final class ButtonStyleTouchListener implements View.OnTouchListener {

    private final View button;

    private final Context context;

    private final TextView textView;

    ButtonStyleTouchListener(View button, Context context, TextView textView) {
        this.button = button;
        this.context = context;
        this.textView = textView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resource ids are looked up by name through the application context on each
                // event.
                button.setBackgroundResource(ResourceIds.getResourceId(context.getApplicationContext(),
                        "drawable", "xysdk_shape_green_click"));
                textView.setTextColor(context.getResources().getColor(
                        ResourceIds.getColorId(context.getApplicationContext(), "xysdk_clause_text")));
                break;
            case MotionEvent.ACTION_UP:
                button.setBackgroundResource(ResourceIds.getResourceId(context.getApplicationContext(),
                        "drawable", "xysdk_shape_green"));
                textView.setTextColor(context.getResources().getColor(
                        ResourceIds.getColorId(context.getApplicationContext(), "xysdk_btn_theme_green")));
        }
        // Returning false leaves the event unconsumed, so the view's own handling, such as click
        // listeners, still runs after the style change.
        return false;
    }
}
