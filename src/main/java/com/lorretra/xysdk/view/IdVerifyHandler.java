/*
 * Handles IDActivity's ID-verification replies by message code, and every message first closes the
 * loading dialog. One code carries the stored name and ID number, which fill the form with part of
 * the number masked. Another carries a submit reply whose rc chooses between a success hint and
 * the mismatch text. The remaining handled codes show a one-second failure hint followed by their
 * callback.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorretra.xysdk.core.XYSdkState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IDActivity 消息处理
 */
final class IdVerifyHandler extends Handler {
    final IDActivity activity;

    /**
     * Uses the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that creates this object.
     */
    IdVerifyHandler(IDActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Runs for every code, including codes the switch ignores.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }

        switch (message.what) {
            case 3034:
                try {
                    String response = (String) message.obj;
                    JSONObject json = new JSONObject(response);

                    // The idcard field holds a JSON object encoded as a string, so it is parsed a
                    // second time. If the field is missing, optString gives an empty string, the
                    // JSONObject constructor throws, and the catch leaves the form untouched.
                    String idCardJson = json.optString("idcard");
                    JSONObject idCard = new JSONObject(idCardJson);
                    activity.originalIdCard = idCard.optString("idnumber");
                    activity.originalName = idCard.optString("name");

                    // Both an empty value and the literal text null count as no record.
                    if (!"".equals(activity.originalIdCard) && !"".equals(activity.originalName)
                            && !"null".equals(activity.originalIdCard) && !"null".equals(activity.originalName)) {
                        // 隐藏身份证号中间四位
                        StringBuilder idCardMasked = new StringBuilder(activity.originalIdCard);
                        // For a 15-character number, indices 8 to 11 become asterisks. For any
                        // other length, such as 18, indices 10 to 13 are masked.
                        int maskStart = idCardMasked.length() == 15 ? 8 : 10;
                        idCardMasked.replace(maskStart, maskStart + 4, "****");

                        activity.nameEdit.setText(activity.originalName);
                        // Puts the cursor after the filled-in name.
                        activity.nameEdit.setSelection(activity.nameEdit.getText().length());
                        activity.idCardEdit.setText(idCardMasked.toString());

                        // The mismatch text appears when rc is 3 or XYSdkState reports the ID as
                        // not verified.
                        if (json.optInt("rc") == 3
                                || !XYSdkState.isIdVerified()) {
                            activity.matchErrorText.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 3036:
                try {
                    String response = (String) message.obj;
                    int errorCode = new JSONObject(response).optInt("rc");

                    // rc 0 shows the success hint. Value 4 is ORed into idVerifyBits only while
                    // verification is still required.
                    if (errorCode == 0) {
                        if (XYSdkState.needsIdVerification()) {
                            XYSdkState.idVerifyBits |= 4;
                        }
                        if (activity.matchErrorText.getVisibility() != View.INVISIBLE) {
                            activity.matchErrorText.setVisibility(View.INVISIBLE);
                        }

                        activity.hintDialog.showDialogTimeout(2, "身份信息提交成功", 1000L, new IdSubmitSuccessHintCallback(this));
                    } else if (errorCode == 3 && activity.matchErrorText.getVisibility() != View.VISIBLE) {
                        activity.matchErrorText.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 3035:
                activity.hintDialog.showDialogTimeout(3, "身份信息提交失败，未知错误", 1000L, new IdSubmitFailureHintCallback(this));
                break;

            case 3033:
                activity.hintDialog.showDialogTimeout(3, "身份信息获取失败，未知错误", 1000L, new IdFetchFailureHintCallback(this));
                break;

            case 3001:
                activity.hintDialog.showDialogTimeout(3, "网络连接失败", 1000L, new IdNetworkFailureHintCallback(this));
                break;
        }
    }
}
