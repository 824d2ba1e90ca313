/*
 * Turns the rebind result into UI and saved state. On what 0 it reads the reward fields from the
 * JSON reply, shows a success dialog and a reward toast, and flags user info as stale. It then
 * stores pendingPhone as the bound number in both preferences and XYSdkState, and broadcasts a
 * "Refresh" intent. Any other code maps to an error dialog text.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.view.common.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class RebindPhoneResultHandler extends Handler {
    final ChangePhoneActivity activity;

    RebindPhoneResultHandler(ChangePhoneActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        // The progress hint is dismissed first on every result.
        this.activity.hintDialog.dismiss();
        if (message.what == 0) {
            // A reply that is not valid JSON throws at the constructor and is swallowed. No
            // dialog, save or broadcast follows, and only the progress hint is gone.
            try {
                JSONObject reply = new JSONObject((String) message.obj);
                // optInt gives 0 for missing keys, so a reply without reward fields shows zero
                // rewards and leaves giftCount alone.
                int points = reply.optInt("bindphonepoints");
                int experience = reply.optInt("bindphoneexperience");
                int ticketCount = reply.optInt("presentticketcount");
                this.activity.progressDialog = new HintDialog(this.activity, "XYSDKHintDialog");
                this.activity.progressDialog.showDialogTimeout(2, "绑定成功", 1500, new BindSuccessCallback(this));
                SignInData.userInfoStale = true;
                ToastHelper.showRewardToast(this.activity, "绑定手机", points, experience, ticketCount);
                if (ticketCount > 0) {
                    SignInData.giftCount = -1;
                }
                // The number saved is pendingPhone from the new-phone code request, not text read
                // here. commit writes the preferences synchronously.
                XYSdkState.userPreferencesEditor.putString("phoneNumber", this.activity.pendingPhone);
                XYSdkState.phoneNumber = this.activity.pendingPhone;
                XYSdkState.userPreferencesEditor.commit();
                Intent intent = new Intent();
                intent.setAction("Refresh");
                this.activity.sendBroadcast(intent);
            } catch (JSONException e) {
            }
        } else {
            // Codes map to hints: -100 unknown error, -11 number already bound to another account,
            // -8 SMS check failed, -4 bind failed, 404 network failure. Anything else gives an
            // empty hint.
            String hint;
            int code = message.what;
            if (code == -100) {
                hint = "未知错误";
            } else if (code == -11) {
                hint = "此号码已绑定其他账号";
            } else if (code != -8) {
                switch (code) {
                    case -4:
                        hint = "绑定失败";
                        break;
                    case 404:
                        hint = "网络连接失败";
                        break;
                    default:
                        hint = "";
                        break;
                }
            } else {
                hint = "短信验证错误";
            }
            this.activity.errorDialog = new HintDialog(this.activity, "XYSDKHintDialog");
            this.activity.errorDialog.showDialogTimeout(3, hint, 1500, new BindFailedCallback(this));
        }
    }
}
