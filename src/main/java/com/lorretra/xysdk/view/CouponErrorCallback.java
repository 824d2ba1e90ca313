package com.lorretra.xysdk.view;

/**
 * Runs after the coupon count failure hint of the account center; nothing follows.
 */
final class CouponErrorCallback extends HintCallback {
    final AccountCenterActivity.MessageHandler handler;

    CouponErrorCallback(AccountCenterActivity.MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void aftertClick() {
    }
}
