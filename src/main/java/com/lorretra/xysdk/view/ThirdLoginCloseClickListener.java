package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Close button of the third-party login screen: back to the login dialog, as the back key does.
 */
final class ThirdLoginCloseClickListener implements View.OnClickListener {
    final ThirdLoginActivity activity;

    ThirdLoginCloseClickListener(ThirdLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Shares goToLoginDialog with the back key, so both ways out behave the same.
        activity.goToLoginDialog();
    }
}
