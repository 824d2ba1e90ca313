package com.lorretra.xysdk.view;

/**
 * Runs after the wrong-phone-format hint of the change-phone or bind-phone screen; nothing
 * follows, the user can correct the number.
 */
final class PhoneFormatErrorCallback extends HintCallback {
    /**
     * Neither constructor keeps its argument; the callback needs no state.
     */
    PhoneFormatErrorCallback(NewPhoneClickListener listener) {
    }

    PhoneFormatErrorCallback(BindPhoneSendCodeClick click) {
    }

    @Override
    public final void aftertClick() {
    }
}
