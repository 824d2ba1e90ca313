/*
 * Starts QQ login by opening the QQ authorization page in XYWebActivity and waiting for its
 * result.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class QqLoginClickListener implements android.view.View.OnClickListener {

    QqLoginClickListener(ThirdLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        DeviceInfoReporter.reportClick("login", "7", "");
        // loginType is set before the web page opens, so the result handling and later token
        // requests know which provider they are serving.
        activity.loginType = "qq";
        String s = (new StringBuilder("https://graph.qq.com/oauth/show?which=Login&display=pc&response_type=code&client_id=YOUR_QQ_APP_ID&redirect_uri=http://www.game-portal.example&state=gameportal&scope=get_user_info")).toString();
        Intent intent = new Intent(activity, XYWebActivity.class);
        intent.putExtra("parent", "login");
        intent.putExtra("url", s);
        // Request code 4 marks this result as the QQ one; the WeChat listener uses 3.
        activity.startActivityForResult(intent, 4);
    }

    final ThirdLoginActivity activity;
}
