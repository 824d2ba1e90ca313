/*
 * Runs after the password-login welcome hint. When rechargeOpen and qrCodeEnabled are both set, it
 * requests activity info through the dialog's handler; otherwise it calls onLoginFinished right
 * away.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.XYSdkState;

/**
 * 密码登录提示回调
 */
final class PasswordLoginHintCallback extends HintCallback {
    final LoginResultHandler owner;

    PasswordLoginHintCallback(LoginResultHandler owner) {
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
