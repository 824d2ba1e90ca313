package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Close button of the WeChat QR screen: leaves the QR code and goes back to the screen that
 * started the payment; onDestroy stops the result polling.
 */
final class QRExitClickListener implements View.OnClickListener {
    /**
     * The only state used; the click neither reports nor asks before leaving.
     */
    final WeChatQRActivity activity;

    QRExitClickListener(WeChatQRActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
