/*
 * Builds the same request data twice. An ordered Param list is used only to compute the sign. A
 * HashMap carries the fields plus sign and clientversion and is serialized with Gson as the JSON
 * body. The password and account name come from saved values in XYSdkState, not from constructor
 * arguments, and any exception is caught and printed.
 */
package com.lorretra.xysdk.core;

import com.google.gson.Gson;

import com.lorretra.xysdk.ResultCallback;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.Param;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.NetworkHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runnable that asks for one page of the user's booked games (count from position); it sends
 * nothing to any handler and the callback field is never read here.
 */
final class BookingListTask implements Runnable {
    private final int count;
    private final int position;
    private final ResultCallback callback;

    BookingListTask(int count, int position, ResultCallback callback) {
        this.count = count;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // This signing list has no clientversion entry. The sign therefore covers appid,
            // channel, count, hostchannel, password, position and username in that order, while
            // the body also carries clientversion.
            List<Param> paramsList = new ArrayList<>();
            paramsList.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            paramsList.add(new NameValuePair("channel", XYSdkState.channel));
            // count + "" gives the decimal text of the int, so 20 becomes "20". The same
            // conversion is used for position.
            paramsList.add(new NameValuePair("count", count + ""));
            paramsList.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            paramsList.add(new NameValuePair("password", XYSdkState.getSavedPassword()));
            paramsList.add(new NameValuePair("position", position + ""));
            // Uses getLastLoginName() rather than username, unlike the other tasks.
            paramsList.add(new NameValuePair("username", XYSdkState.getLastLoginName()));

            // HashMap keeps no insertion order, so the JSON fields need not follow the signing
            // order above.
            Map<String, String> params = new HashMap<>();
            params.put("appid", XYSdkState.gameParamInfo.getAppid());
            params.put("clientversion", "511");
            params.put("channel", XYSdkState.channel);
            params.put("count", count + "");
            params.put("hostchannel", XYSdkState.hostChannel);
            params.put("password", XYSdkState.getSavedPassword());
            params.put("position", position + "");
            params.put("username", XYSdkState.getLastLoginName());
            params.put("sign", AppUtils.buildSignedQuery(paramsList, XYSdkState.gameParamInfo.getAppsecret()));

            Gson gson = new Gson();

            // Any exception from signing, serialization or the post lands in the catch below.
            String result = NetworkHelper.postJson(XYSdkState.getGameBookingUrl, gson.toJson(params));

            if (result != null && !result.equals(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
