/*
 * Trades a third-party authorization code for an access token and openid on a background thread.
 * WeChat needs one request that returns JSON; QQ needs two: one for the token, in form-encoded
 * text, and one for the openid. On success both values are written to the activity and to
 * XYSdkState and code 13 is sent; an empty reply, a missing QQ token or openid, or any exception
 * sends -100.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.core.XYSdkState;

import org.json.JSONObject;

final class ThirdLoginTokenTask implements Runnable {

    ThirdLoginTokenTask(ThirdLoginActivity activity, String loginType, String authCode) {
        this.activity = activity;
        this.loginType = loginType;
        this.authCode = authCode;
    }

    @Override
    public final void run() {
        try {
            // For any loginType other than "wx" or "qq" both branches are skipped, and the
            // accessToken and openId already on the activity are published with code 13.
            if (loginType.equals("wx")) {
                String s = (new StringBuilder()).append("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=").append(authCode).append("&grant_type=authorization_code").toString();
                String jsonString = ThirdLoginActivity.fetchText(s);
                if (jsonString == null || jsonString.equals("") || jsonString.length() == 0) {
                    activity.handler.sendEmptyMessage(-100);
                    return;
                } else {
                    JSONObject json = new JSONObject(jsonString);
                    // Missing fields become "", and the WeChat branch does not check them, so an
                    // empty token or openid still goes on to code 13.
                    activity.accessToken = json.optString("access_token", "");
                    activity.openId = json.optString("openid", "");
                }
            } else if (loginType.equals("qq")) {
                String s = (new StringBuilder()).append("https://graph.qq.com/oauth2.0/token?grant_type=authorization_code&client_id=YOUR_QQ_APP_ID&client_secret=YOUR_QQ_APP_SECRET&code=").append(authCode).append("&redirect_uri=http://www.game-portal.example").toString();
                String responseText = ThirdLoginActivity.fetchText(s);
                if (responseText == null || responseText.equals("") || responseText.length() == 0) {
                    activity.handler.sendEmptyMessage(-100);
                    return;
                } else {
                    // The QQ token reply is not JSON: the token is the text between
                    // "access_token=" and "&", and a result of "-1" is treated as failure.
                    activity.accessToken = ThirdLoginActivity.extractBetween(responseText, "access_token=", "&");
                    if (activity.accessToken.equals("-1")) {
                        activity.handler.sendEmptyMessage(-100);
                        return;
                    }
                    String url = (new StringBuilder()).append("https://graph.qq.com/oauth2.0/me?access_token=").append(activity.accessToken).toString();
                    String result = ThirdLoginActivity.fetchText(url);
                    if (result == null || result.equals("") || result.length() == 0) {
                        activity.handler.sendEmptyMessage(-100);
                        return;
                    } else {
                        // Keeps only the text between the first "(" and the first ")" so the JSON
                        // inside can be parsed; without those brackets indexOf returns -1 and
                        // substring throws, so the catch sends -100.
                        result = result.substring(result.indexOf("(") + 1, result.indexOf(")"));
                        JSONObject jobj = new JSONObject(result);
                        activity.openId = jobj.optString("openid");
                        if (activity.openId.equals("")) {
                            activity.handler.sendEmptyMessage(-100);
                            return;
                        }
                    }
                }
            }
            // Written only after every check passes, so the shared state never holds a token from
            // a failed QQ exchange.
            XYSdkState.thirdPartyToken = activity.accessToken;
            XYSdkState.thirdPartyOpenId = activity.openId;
            activity.handler.sendEmptyMessage(13);
        } catch (final Exception e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(-100);
        }
    }

    final ThirdLoginActivity activity;

    private final String loginType;

    private final String authCode;
}
