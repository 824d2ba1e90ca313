/*
 * Keeps the typed exchange amount in range as the user edits it. Each change is parsed into
 * activity.points and held to the balance in exchangeCount, and the exchange button is turned on
 * or greyed out. Its setText calls re-enter this watcher with the new text, and that second pass
 * settles the button state.
 */
package com.lorretra.xysdk.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.LayoutHelper;

final class PointsInputWatcher implements TextWatcher {
    final ExchangeDetailActivity activity;

    PointsInputWatcher(ExchangeDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Only onTextChanged acts; the other two callbacks are empty.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String text = charSequence.toString();
        if (text != null && !text.equals("")) {
            try {
                // Text that cannot be parsed, such as "99999999999" beyond int range, is replaced
                // with the balance; the re-entered call then decides the button.
                this.activity.points = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                this.activity.points = this.activity.exchangeCount;
                this.activity.xycoinInput.setText(new StringBuilder(String.valueOf(this.activity.exchangeCount)).toString());
                return;
            }
            // Example: with exchangeCount 500, typing 300 enables the button, 900 is replaced by
            // 500, 0 clears the field; with the total unknown (-1) any number clears it.
            if (this.activity.points <= this.activity.exchangeCount && this.activity.points != 0 && this.activity.exchangeCount != -1) {
                this.activity.exchangeButton.setOnClickListener(this.activity.exchangeClickListener);
                this.activity.exchangeButton.setBackgroundResource(ResourceIds.getResourceId(this.activity.getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                LayoutHelper.setPressEffect(this.activity, this.activity.exchangeButton);
                return;
            } else if (this.activity.points != 0 && this.activity.exchangeCount != -1) {
                // For a positive balance the re-entered call sees the balance and takes the
                // enabling branch, so this call returns without greying.
                this.activity.xycoinInput.setText(new StringBuilder(String.valueOf(this.activity.exchangeCount)).toString());
                return;
            } else {
                // Clearing re-enters with empty text, which greys the button, and this call then
                // greys it as well.
                this.activity.xycoinInput.setText("");
            }
        }
        // Reached for empty text and after clearing; greying drops both click and touch listeners.
        this.activity.exchangeButton.setBackgroundResource(ResourceIds.getResourceId(this.activity.getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
        this.activity.exchangeButton.setOnClickListener(null);
        this.activity.exchangeButton.setOnTouchListener(null);
    }
}
