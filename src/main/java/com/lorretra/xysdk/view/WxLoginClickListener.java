/*
 * Starts WeChat login by opening the WeChat QR-code authorization page in XYWebActivity and
 * waiting for its result.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

import java.net.URLEncoder;

final class WxLoginClickListener implements android.view.View.OnClickListener {

    WxLoginClickListener(ThirdLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        DeviceInfoReporter.reportClick("login", "7", "");
        activity.loginType = "wx";
        // The redirect URI is URL-encoded before being added as a query value, using the
        // platform's default charset through the one-argument encode.
        String s = (new StringBuilder("https://open.weixin.qq.com/connect/qrconnect?appid=YOUR_WX_APP_ID&redirect_uri=")).append(URLEncoder.encode("http://www.game-portal.example")).append("&response_type=code&state=gameportal&scope=snsapi_login").toString();
        Intent intent = new Intent(activity, XYWebActivity.class);
        intent.putExtra("parent", "login");
        intent.putExtra("url", s);
        // Request code 3 marks this result as the WeChat one, apart from QQ's 4.
        activity.startActivityForResult(intent, 3);
    }

    final ThirdLoginActivity activity;
}
