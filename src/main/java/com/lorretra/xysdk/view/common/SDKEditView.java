/*
 * Text field that shows a clear icon in its right compound-drawable slot only while it has focus
 * and holds text, and empties itself when a touch is released over that icon. The constructor
 * sizes the icon and registers the view as its own focus and text listener. Both callbacks route
 * through updateClearIcon, and the touch handler checks whether that slot is filled.
 */
package com.lorretra.xysdk.view.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

import com.lorretra.xysdk.tools.ResourceIds;

public class SDKEditView extends EditText implements TextWatcher, OnFocusChangeListener {
    private Drawable clearIcon;
    private boolean focused;
    public SDKEditView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }
    public SDKEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 2 is the right drawable, so one set in layout XML is reused as the clear icon;
        // otherwise the SDK drawable is loaded by name.
        Drawable tmp = getCompoundDrawables()[2];
        if (tmp == null) {
            tmp = getResources()
                    .getDrawable(
                            ResourceIds.getResourceId(getContext(), "drawable",
                                    "xysdk_clearinput"));
        }
        clearIcon = tmp;
        // Bounds are 62.5% of the intrinsic size, truncated, so a 48 px icon becomes 30 by 30;
        // setCompoundDrawables draws with these preset bounds.
        clearIcon.setBounds(
                0,
                0,
                (int) (1.0 * clearIcon.getIntrinsicWidth() * 0.625),
                (int) (1.0 * clearIcon.getIntrinsicHeight() * 0.625));
        updateClearIcon(false);
        this.setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
    }

    /**
     * Replaces only the right slot and keeps the left, top and bottom drawables as they are.
     */
    private void updateClearIcon(boolean text) {
        Drawable right = text ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right,
                getCompoundDrawables()[3]);
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            updateClearIcon(getText().length() > 0);
        } else {
            updateClearIcon(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Changes made while unfocused, such as setText from code, leave the icon hidden.
        if (focused) {
            updateClearIcon(s.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // release inside the clear icon area empties the field
                if (event.getX() > getWidth() - getTotalPaddingRight() &&
                        event.getX() < getWidth() - getPaddingRight()) {
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
