/*
 * Runs after the token-login welcome hint. It requests activity info through the dialog's handler
 * when rechargeOpen and qrCodeEnabled are both set, and otherwise finishes the login directly.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.XYSdkState;

/**
 * Token 登录提示回调
 */
final class TokenLoginHintCallback extends HintCallback {
    final LoginResultHandler owner;

    TokenLoginHintCallback(LoginResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void aftertClick() {
        if (XYSdkState.rechargeOpen && XYSdkState.qrCodeEnabled) {
            ApiClient.requestActivityInfo(owner.dialog.handler);
        } else {
            LoginDialog.onLoginFinished(owner.dialog);
        }
    }
}
