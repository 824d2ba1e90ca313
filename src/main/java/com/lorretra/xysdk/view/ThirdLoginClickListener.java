package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

/**
 * QQ/WeChat button of the login dialog: opens the third-party login screen in its place.
 */
final class ThirdLoginClickListener implements View.OnClickListener {
    final LoginDialog dialog;

    ThirdLoginClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(dialog, ThirdLoginActivity.class);
        dialog.startActivity(intent);
        // Finished after the start, so the login dialog does not stay under the third-party
        // screen.
        dialog.finish();
    }
}
