/*
 * Handles the reply to the registration request that PhoneRegisterSubmitRunnable posts to the
 * dialog's resultHandler. Code 0 carries the JSON body. On that code the handler stores the
 * account, broadcasts a "Register" intent, shows a timed success hint, turns on auto login, and
 * records and toasts the earned rewards. Any other code shows a timed error hint chosen by the
 * code.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.PreferenceHelper;
import com.lorretra.xysdk.view.common.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class PhoneRegisterResultHandler extends Handler {
    final PhoneRegisterDialog dialog;

    PhoneRegisterResultHandler(PhoneRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message message) {
        // The progress hint opened before submitting is closed first, whatever the outcome.
        this.dialog.hintDialog.dismiss();
        String errorString;
        try {
            if (message.what == 0) {
                String response = (String) message.obj;
                JSONObject result = new JSONObject(response);
                // Rewards add the base and phone-binding values, e.g. 10 points plus 20
                // bindphonepoints gives 30. optInt treats any missing key as 0.
                int points = result.optInt("points") + result.optInt("bindphonepoints");
                int experience = result.optInt("experience") + result.optInt("bindphoneexperience");
                // The stored hash is computed from the password field as it reads now, on the
                // handler's thread, not from the value captured when submit was clicked.
                XYSdkState.rememberAccount(this.dialog.phoneNumber, AppUtils.md5(this.dialog.passwordEdit.getText().toString()));
                Intent intent = new Intent();
                intent.setAction("Register");
                this.dialog.sendBroadcast(intent);
                this.dialog.successDialog = new HintDialog(this.dialog, "XYSDKHintDialog");
                this.dialog.successDialog.showDialogTimeout(2, "\u6ce8\u518c\u6210\u529f", 1500L, new PhoneRegisterOkDismissListener(this));
                XYSdkState.userPreferencesEditor.putString("IsAutoLogin", "1");
                XYSdkState.setAutoLoginType(0);
                PreferenceHelper.markCenterPoint(this.dialog, points, experience);
                ToastHelper.showRewardToast(this.dialog, "\u624b\u673a\u6ce8\u518c", points, experience, 0);
            }
            else {
                // Codes not listed below leave the hint text empty.
                errorString = "";
                switch(message.what) {
                    case 404:
                        errorString = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
                        break;
                    case -3:
                        errorString = "\u6ce8\u518c\u5931\u8d25";
                        break;
                    case -8:
                        errorString = "\u77ed\u4fe1\u9a8c\u8bc1\u9519\u8bef";
                        break;
                    case -100:
                        errorString = "\u672a\u77e5\u9519\u8bef";
                }
                this.dialog.tipDialog = new HintDialog(this.dialog, "XYSDKHintDialog");
                this.dialog.tipDialog.showDialogTimeout(3, errorString, 1500L, new PhoneRegisterFailDismissListener(this));
            }
        }
        catch (JSONException e) {
            // A malformed success body only prints the trace. No hint follows, and the progress
            // hint has already been dismissed.
            e.printStackTrace();
        }
    }
}
