package com.lorretra.xysdk.view;

import com.lorretra.xysdk.core.XYSdkState;

import org.json.JSONObject;

/**
 * Trades the code a QQ/WeChat sign-in page returned to the login dialog for the access token and
 * openid, then asks the dialog's handler (13) to log in with them; -100 when that fails.
 */
final class OAuthTokenTask implements Runnable {

    OAuthTokenTask(LoginDialog dialog, String loginType, String authCode) {
        this.dialog = dialog;
        this.loginType = loginType;
        this.authCode = authCode;
    }

    @Override
    public final void run() {
        try {
            // A type other than "wx" or "qq" skips both exchanges and logs in with the token and
            // openid the dialog already holds.
            if (loginType.equals("wx")) {
                String s = (new StringBuilder()).append("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=").append(authCode).append("&grant_type=authorization_code").toString();
                String jsonString = LoginDialog.fetchUrlContent(s);
                // An empty reply is a failure: the dialog gets -100 and nothing is stored.
                if (jsonString == null || jsonString.equals("") || jsonString.length() == 0) {
                    dialog.handler.sendEmptyMessage(-100);
                    return;
                } else {
                    JSONObject json = new JSONObject(jsonString);
                    // Missing fields become empty strings rather than errors.
                    dialog.accessToken = LoginDialog.optStringOrDefault(json, "access_token", "");
                    dialog.openId = LoginDialog.optStringOrDefault(json, "openid", "");
                }
            } else if (loginType.equals("qq")) {
                String s = (new StringBuilder()).append("https://graph.qq.com/oauth2.0/token?grant_type=authorization_code&client_id=YOUR_QQ_APP_ID&client_secret=YOUR_QQ_APP_SECRET&code=").append(authCode).append("&redirect_uri=http://www.game-portal.example").toString();
                String responseText = LoginDialog.fetchUrlContent(s);
                if (responseText == null || responseText.equals("") || responseText.length() == 0) {
                    dialog.handler.sendEmptyMessage(-100);
                    return;
                } else {
                    // The QQ token reply is form text, not JSON, so the token is cut between
                    // "access_token=" and "&".
                    dialog.accessToken = LoginDialog.substringBetween(responseText, "access_token=", "&");
                    if (dialog.accessToken.equals("-1")) {
                        dialog.handler.sendEmptyMessage(-100);
                        return;
                    }
                    // The token is then traded for the openid at the "me" endpoint.
                    String url = (new StringBuilder()).append("https://graph.qq.com/oauth2.0/me?access_token=").append(dialog.accessToken).toString();
                    String result = LoginDialog.fetchUrlContent(url);
                    if (result == null || result.equals("") || result.length() == 0) {
                        dialog.handler.sendEmptyMessage(-100);
                        return;
                    } else {
                        // The JSON sits inside parentheses; without them substring throws and the
                        // catch sends -100.
                        result = result.substring(result.indexOf("(") + 1, result.indexOf(")"));
                        JSONObject jobj = new JSONObject(result);
                        dialog.openId = LoginDialog.optStringOrDefault(jobj, "openid", "");
                        if (dialog.openId.equals("")) {
                            dialog.handler.sendEmptyMessage(-100);
                            return;
                        }
                    }
                }
            }
            // Published only after both values are set, for the login that message 13 starts.
            XYSdkState.thirdPartyToken = dialog.accessToken;
            XYSdkState.thirdPartyOpenId = dialog.openId;
            dialog.handler.sendEmptyMessage(13);
        } catch (final Exception e) {
            e.printStackTrace();
            dialog.handler.sendEmptyMessage(-100);
        }
    }

    final LoginDialog dialog;

    private final String loginType;

    private final String authCode;
}
