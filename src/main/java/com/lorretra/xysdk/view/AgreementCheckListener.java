/*
 * Updates the register dialog's agreement checkbox and next button when the checkbox is clicked,
 * so the next button can only be used while the agreement is accepted.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.LayoutHelper;

final class AgreementCheckListener implements android.view.View.OnClickListener {

    AgreementCheckListener(UserRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Reads the checkbox's state as it is when the click arrives: checked gives the pressed
        // checkbox drawable, a green next button, clickability and a press effect.
        if (dialog.agreeCheckBox.isChecked()) {
            dialog.agreeCheckBox.setButtonDrawable(ResourceIds.getResourceId(dialog.getApplicationContext(), "drawable", "xysdk_checkbox_pressed"));
            dialog.nextButton.setBackgroundResource(ResourceIds.getResourceId(dialog.getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
            dialog.nextButton.setClickable(true);
            LayoutHelper.setPressEffect(dialog, dialog.nextButton);
        } else {
            // Unchecked reverses each step: the normal drawable, a gray button, no clicks, and its
            // touch listener cleared.
            dialog.agreeCheckBox.setButtonDrawable(ResourceIds.getResourceId(dialog.getApplicationContext(), "drawable", "xysdk_checkbox_normal"));
            dialog.nextButton.setBackgroundResource(ResourceIds.getResourceId(dialog.getApplicationContext(), "drawable", "xysdk_shape_green_solid_gray"));
            dialog.nextButton.setClickable(false);
            dialog.nextButton.setOnTouchListener(null);
        }
    }

    final UserRegisterDialog dialog;
}
