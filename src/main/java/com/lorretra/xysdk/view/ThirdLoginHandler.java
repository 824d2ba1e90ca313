/*
 * Main-thread handler for the third-party login screen that turns worker and server codes into
 * state changes and dialogs. Code 11 is success: it parses the result, marks the SDK logged in,
 * saves the token and open id per login type, and shows a timed success hint. Code 12 hands off to
 * phone binding, 2005 and 3005 end the activity-info step, and 13 starts the login task. Any other
 * code shows a timed error hint.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;

import org.json.JSONException;
import org.json.JSONObject;

final class ThirdLoginHandler
  extends Handler
{
  final ThirdLoginActivity activity;
  
  ThirdLoginHandler(ThirdLoginActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    String str;
    if (message.what == 11)
    {
      DeviceInfoReporter.reportLogin("44");
      str = message.obj.toString();
      ThirdLoginActivity.parseLoginResult(this.activity, str);
      XYSdkState.currentLoginType = this.activity.loginType;
      XYSdkState.loggedIn = true;
      // Writes go through the shared editor and are saved together by the commit below, so
      // IsAutoLogin and both token keys land in one commit.
      XYSdkState.userPreferencesEditor.putString("IsAutoLogin", "1");
      // Only the QQ and WX login types set an auto-login type, 1 and 2. Any other type leaves it
      // unchanged.
      if (this.activity.loginType.equals(XYSdkState.loginTypeQq)) {
        XYSdkState.setAutoLoginType(1);
      } else if (this.activity.loginType.equals(XYSdkState.loginTypeWx)) {
        XYSdkState.setAutoLoginType(2);
      }
      XYSdkState.thirdPartyToken = this.activity.accessToken;
      XYSdkState.thirdPartyOpenId = this.activity.openId;
      // Keys are the login type plus _token or _openid, so a type value t is stored under t_token
      // and t_openid, and each type keeps its own pair.
      XYSdkState.userPreferencesEditor.putString(this.activity.loginType + "_" + "token", this.activity.accessToken);
      XYSdkState.userPreferencesEditor.putString(this.activity.loginType + "_" + "openid", this.activity.openId);
      XYSdkState.userPreferencesEditor.commit();
      this.activity.hintDialog.dismiss();
      // The welcome hint shows the stored phone number for 1500 ms before HintFinishListener runs.
      this.activity.successHintDialog.showDialogTimeout(2, "登录成功，欢迎 " + XYSdkState.phoneNumber, 1500L, new HintFinishListener(this));
      return;
    }
    if (message.what == 12)
    {
      this.activity.hintDialog.dismiss();
      Intent intent = new Intent(this.activity, BindPhoneActivity.class);
      intent.putExtra("action", "login");
      intent.putExtra("login_type", this.activity.loginType);
      intent.putExtra("parent", "login");
      this.activity.startActivity(intent);
      // The login screen finishes after starting BindPhoneActivity with action login, so the
      // binding screen replaces it.
      this.activity.finish();
      return;
    }
    if (message.what == 2005)
    {
      this.activity.transparentHintDialog.dismiss();
      try
      {
        String response = (String)message.obj;
        SignInData.parseActivity(new JSONObject(response));
        ThirdLoginActivity.showLoginResult(this.activity);
      }
      catch (JSONException e)
      {
        // On bad activity JSON, showLoginResult is not called here, unlike code 3005.
        e.printStackTrace();
      }
      return;
    }
    if (message.what == 3005)
    {
      this.activity.transparentHintDialog.dismiss();
      ThirdLoginActivity.showLoginResult(this.activity);
      return;
    }
    if (message.what == 13)
    {
      this.activity.hintDialog.showDialog(1, 4, "正在登录中");
      // The login task runs on a new thread each time code 13 arrives, so it stays off the main
      // thread while the progress hint shows.
      new Thread(this.activity.loginTask).start();
      return;
    }
    int what = message.what;
    str = "";
    // Unknown codes show an empty message; -4 reads differently depending on quickPlayLogin.
    switch (what)
    {
    case -100:
      str = "未知错误";
      break;
    case -15:
      str = "一键试玩账号已达到当日分配数量上限";
      break;
    case 404:
      str = "网络连接失败";
      break;
    case -5:
      str = "登录次数过多，请稍后再试";
      break;
    case -4:
      if (XYSdkState.quickPlayLogin) {
        str = "一键试玩账号分配失败，请尝试其他登录方式";
      } else {
        str = "用户名或密码错误";
      }
      break;
    }
    // Both dialogs are dismissed, and a new error dialog is created for every error rather than
    // reusing the old one.
    this.activity.transparentHintDialog.dismiss();
    this.activity.hintDialog.dismiss();
    this.activity.errorHintDialog = new HintDialog(this.activity, "XYSDKHintDialog", true);
    this.activity.errorHintDialog.showDialogTimeout(3, str, 1500L, new LoginErrorHintListener(this));
  }
}
