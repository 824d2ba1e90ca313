/*
 * Turns login results posted to LoginDialog into UI steps by message code. Code 0 completes an
 * account login: it picks a hint and report code, saves the response and account settings, writes
 * a backup file and shows a welcome hint. Code 11 completes a token login, 12 opens phone binding,
 * 4 applies a trial account and logs in again, and 13 starts the third-party login thread. 2005
 * and 3005 end the flow through onLoginFinished. Any other code goes to a shared error hint.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.view.common.XmlInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录结果消息处理器
 */
final class LoginResultHandler extends Handler {
    final LoginDialog dialog;

    LoginResultHandler(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message message) {
        // Stays empty for error codes the switch does not map, so their hint shows no text.
        String errorMessage = "";

        if (message.what == 0) {
            String reportCode;
            // With auto-login on, the name is read from preference key RMUserName1 instead of the
            // input field.
            String phone = XYSdkState.isAutoLoginEnabled() ? XYSdkState.userPreferences.getString("RMUserName1", "") : dialog.userNameInput.getText().toString();

            // The phone-number check comes first, and isTrialLogin is cleared only in its own
            // branch. A trial login whose name looks like a phone number therefore keeps the flag
            // set.
            if (AppUtils.isPhoneNumber(phone)) {
                dialog.hint = "login_phone";
                reportCode = "41";
            } else if (dialog.isTrialLogin) {
                dialog.hint = "login_one_key_try";
                reportCode = "43";
                dialog.isTrialLogin = false;
            } else {
                dialog.hint = "login_user";
                reportCode = "42";
            }

            DeviceInfoReporter.reportLogin(reportCode);
            String response = message.obj.toString();
            dialog.saveLoginInfo(response);

            // the backup file on shared storage keeps the user name, not the password
            List<XmlInfo> xmlInfoList = new ArrayList<>();
            XmlInfo xmlInfo;

            if (XYSdkState.isAutoLoginEnabled()) {
                xmlInfo = new XmlInfo(XYSdkState.userPreferences.getString("RMUserName1", ""), "");
            } else {
                String username;
                // Mode 1 means the password was typed, so it is hashed with md5 before being
                // remembered. In modes 2 and 0 the field holds a value taken from the remembered
                // list and is stored unchanged.
                if (dialog.accountMode == 1) {
                    username = dialog.userNameInput.getText().toString();
                    String pwdMd5 = AppUtils.md5(dialog.passwordInput.getText().toString());
                    XYSdkState.rememberAccount(username, pwdMd5);
                } else if (dialog.accountMode == 2 || dialog.accountMode == 0) {
                    username = dialog.userNameInput.getText().toString();
                    XYSdkState.rememberAccount(username, dialog.passwordInput.getText().toString());
                }

                // Only this non-auto-login path sets IsAutoLogin to 1 and the auto-login type to
                // 0. commit writes the preferences synchronously.
                XYSdkState.userPreferencesEditor.putString("IsAutoLogin", "1");
                XYSdkState.setAutoLoginType(0);
                XYSdkState.userPreferencesEditor.commit();
                xmlInfo = new XmlInfo(dialog.userNameInput.getText().toString(), "");
            }

            xmlInfoList.add(xmlInfo);
            // Written at the root of external storage. Any exception from the save is swallowed,
            // so login still succeeds if the write fails.
            File backupFile = new File(Environment.getExternalStorageDirectory(), "back.xml");

            try {
                AppUtils.saveUsers(backupFile, xmlInfoList);
            } catch (Exception e) {
            }

            XYSdkState.loggedIn = true;
            dialog.hintDialog.dismiss();
            dialog.successHintDialog = new HintDialog(dialog, "XYSDKHintDialog", true);

            String displayName;
            // Account logins greet by user name; any other login type greets with
            // XYSdkState.username.
            if (dialog.loginType.equals(XYSdkState.loginTypeAccount)) {
                displayName = XYSdkState.isAutoLoginEnabled() ? XYSdkState.userPreferences.getString("RMUserName1", "") : dialog.userNameInput.getText().toString().trim();
            } else {
                displayName = XYSdkState.username;
            }

            errorMessage = "登录成功，欢迎 " + displayName;
            // The hint stays for 1500 ms. Its callback then either requests activity info or
            // finishes the login.
            dialog.successHintDialog.showDialogTimeout(2, errorMessage, 1500L, new PasswordLoginHintCallback(this));
            return;
        }

        if (message.what == 11) {
            DeviceInfoReporter.reportLogin("44");
            String response = message.obj.toString();
            LoginDialog.parseUserInfoWithPassword(dialog, response);
            XYSdkState.currentLoginType = dialog.loginType;
            XYSdkState.loggedIn = true;
            // IsAutoLogin is set for every token login, but only loginTypeQq and loginTypeWx
            // record an auto-login type.
            XYSdkState.userPreferencesEditor.putString("IsAutoLogin", "1");

            if (dialog.loginType.equals(XYSdkState.loginTypeQq)) {
                XYSdkState.setAutoLoginType(1);
            } else if (dialog.loginType.equals(XYSdkState.loginTypeWx)) {
                XYSdkState.setAutoLoginType(2);
            }

            XYSdkState.thirdPartyToken = dialog.accessToken;
            XYSdkState.thirdPartyOpenId = dialog.openId;
            // Keys are built from the login type, so a type value t stores t_token and t_openid.
            XYSdkState.userPreferencesEditor.putString(dialog.loginType + "_token", dialog.accessToken);
            XYSdkState.userPreferencesEditor.putString(dialog.loginType + "_openid", dialog.openId);
            XYSdkState.userPreferencesEditor.commit();

            dialog.hintDialog.dismiss();
            dialog.successHintDialog = new HintDialog(dialog, "XYSDKHintDialog", true);
            errorMessage = "登录成功，欢迎 " + XYSdkState.phoneNumber;
            dialog.successHintDialog.showDialogTimeout(2, errorMessage, 1500L, new TokenLoginHintCallback(this));

        } else if (message.what == 12) {
            dialog.hintDialog.dismiss();
            Intent intent = new Intent(dialog, BindPhoneActivity.class);
            intent.putExtra("action", "login");
            intent.putExtra("login_type", dialog.loginType);
            intent.putExtra("parent", "login");
            dialog.startActivity(intent);
            dialog.finish();

        } else if (message.what == 4) {
            String response = message.obj.toString();
            // isTrialLogin tells the code 0 branch to use the trial hint. quickPlayLogin stays set
            // and changes the -4 message below.
            dialog.applyTrialAccount(response);
            dialog.isTrialLogin = true;
            XYSdkState.quickPlayLogin = true;
            new Thread(dialog.accountLoginRunnable).start();

        } else if (message.what == 2005) {
            dialog.transparentHintDialog.dismiss();

            try {
                String json = (String) message.obj;
                JSONObject signDetail = new JSONObject(json);
                SignInData.parseActivity(signDetail);
                // onLoginFinished runs only when the sign-in JSON parses; a parse error leaves the
                // dialog open.
                LoginDialog.onLoginFinished(dialog);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (message.what == 3005) {
            dialog.transparentHintDialog.dismiss();
            LoginDialog.onLoginFinished(dialog);

        } else if (message.what == 13) {
            dialog.hintDialog.showDialog(1, 4, "正在登录中");
            new Thread(dialog.thirdPartyLoginRunnable).start();

        } else {
            switch (message.what) {
                case -100:
                    errorMessage = "未知错误";
                    break;

                case 1:
                    errorMessage = (String) message.obj;
                    break;

                case 404:
                    errorMessage = "网络连接失败";
                    break;

                case -4:
                    // The -4 text depends on quickPlayLogin, which code 4 sets and this handler
                    // never clears.
                    errorMessage = XYSdkState.quickPlayLogin ? "一键试玩账号分配失败，请尝试其他登录方式" : "用户名或密码错误";
                    break;

                case -5:
                    errorMessage = "登录次数过多，请稍后再试";
                    break;

                case -15:
                    errorMessage = "一键试玩账号已达到当日分配数量上限";
                    break;
            }

            // Both progress dialogs are dismissed, because either one may be showing when an error
            // arrives.
            dialog.transparentHintDialog.dismiss();
            dialog.hintDialog.dismiss();
            dialog.errorHintDialog = new HintDialog(dialog, "XYSDKHintDialog", true);
            dialog.errorHintDialog.showDialogTimeout(3, errorMessage, 1500L, new LoginFailureHintCallback(this));
        }
    }
}
