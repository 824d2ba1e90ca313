package com.lorretra.xysdk.view;

import android.os.Handler;
import android.view.View;

import com.lorretra.xysdk.core.ApiClient;

/**
 * Sign-in button of the account center and of the check-in screen: posts today's sign-in. The
 * screen's handler gets the reply (2008, or 3009 / 3001) and redraws the button from it.
 */
final class SignInClickListener implements View.OnClickListener {
    final Handler handler;

    SignInClickListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        // The request gets the screen's own handler, so one listener serves both screens.
        ApiClient.requestSignIn(this.handler);
    }
}
