package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Drop-down arrow beside the user name: shows the remembered accounts under the name row, or hides
 * them when they are showing.
 */
final class DropdownToggleClickListener implements View.OnClickListener {
    final LoginDialog dialog;

    DropdownToggleClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.popupWindow.isShowing()) {
            dialog.popupWindow.dismiss();
        } else {
            // Anchored to the whole name row, so the list lines up with that row's left edge and
            // sits under it.
            dialog.popupWindow.showAsDropDown(dialog.userNameLayout);
        }
    }
}
