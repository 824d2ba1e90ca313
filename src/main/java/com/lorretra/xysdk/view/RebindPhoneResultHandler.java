package com.lorretra.xysdk.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.view.common.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the phone-binding result; on success it stores the new number and broadcasts "Refresh"
 * so other screens reload.
 */
final class RebindPhoneResultHandler extends Handler {
    final ChangePhoneActivity activity;

    RebindPhoneResultHandler(ChangePhoneActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        this.activity.hintDialog.dismiss();
        if (message.what == 0) {
            try {
                JSONObject jSONObject = new JSONObject((String) message.obj);
                // Missing reward fields read as 0 through optInt.
                int optInt = jSONObject.optInt("bindphonepoints");
                int optInt2 = jSONObject.optInt("bindphoneexperience");
                int optInt3 = jSONObject.optInt("presentticketcount");
                this.activity.progressDialog = new HintDialog(this.activity, "XYSDKHintDialog");
                this.activity.progressDialog.showDialogTimeout(2, "绑定成功", 1500, new BindSuccessCallback(this));
                // Marks cached user info as stale so it is fetched again.
                SignInData.userInfoStale = true;
                ToastHelper.showRewardToast(this.activity, "绑定手机", optInt, optInt2, optInt3);
                if (optInt3 > 0) {
                    // A positive ticket count sets giftCount to -1, forcing the gift count to be
                    // reloaded.
                    SignInData.giftCount = -1;
                }
                // The number is written to preferences and to XYSdkState together, so both hold
                // pendingPhone after commit.
                XYSdkState.userPreferencesEditor.putString("phoneNumber", this.activity.pendingPhone);
                XYSdkState.lastPasswordHash = this.activity.pendingPhone;
                XYSdkState.userPreferencesEditor.commit();
                Intent intent = new Intent();
                intent.setAction("Refresh");
                // If the reply is not valid JSON, all of the success handling above is skipped and
                // nothing is shown.
                this.activity.sendBroadcast(intent);
            } catch (JSONException e) {
            }
        } else {
            String str2;
            int i = message.what;
            if (i == -100) {
                str2 = "未知错误";
            } else if (i == -11) {
                str2 = "此号码已绑定其他账号";
            } else if (i != -8) {
                switch (i) {
                    case -4:
                        str2 = "绑定失败";
                        break;
                    case 404:
                        str2 = "网络连接失败";
                        break;
                    default:
                        // Codes with no mapping show an error dialog with empty text.
                        str2 = "";
                        break;
                }
            } else {
                str2 = "短信验证错误";
            }
            this.activity.errorDialog = new HintDialog(this.activity, "XYSDKHintDialog");
            this.activity.errorDialog.showDialogTimeout(3, str2, 1500, new BindFailedCallback(this));
        }
    }
}
