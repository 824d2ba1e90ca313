/*
 * Fetches one page of payment records on a background thread and reports the outcome to the
 * activity's handler as a message code. Codes: 0 carries the raw JSON in obj, -1 means no more
 * records, -100 means a nonzero rc, and 404 means no response or any exception. On success it
 * advances the activity's pageIndex by the number of records received, so the next run asks for
 * the following page.
 */
package com.lorretra.xysdk.view;

import android.os.Message;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.NameValuePair;
import com.lorretra.xysdk.tools.NetworkHelper;
import com.lorretra.xysdk.tools.Param;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class PaymentRecordTask implements Runnable {

    PaymentRecordTask(TransactionRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Message msg = activity.handler.obtainMessage();
        try {
            List<Param> paramList = new ArrayList<Param>();
            paramList.add(new NameValuePair("action", "paymentrecord"));
            paramList.add(new NameValuePair("appid", XYSdkState.gameParamInfo.getAppid()));
            paramList.add(new NameValuePair("channel", XYSdkState.channel));
            paramList.add(new NameValuePair("hostchannel", XYSdkState.hostChannel));
            paramList.add(new NameValuePair("password", XYSdkState.getSavedPassword()));
            paramList.add(new NameValuePair("phonenumber", XYSdkState.userPreferences.getString("phoneNumber", "")));
            // pageIndex is sent as the start offset of the page.
            paramList.add(new NameValuePair("start", (new StringBuilder()).append(activity.pageIndex).toString()));
            paramList.add(new NameValuePair("username", XYSdkState.username));
            // The signature covers only the parameters added so far; clientversion is added after
            // it, so it is not signed.
            paramList.add(new NameValuePair("sign", AppUtils.buildSignedQuery(paramList, (XYSdkState.gameParamInfo).getAppsecret())));
            paramList.add(new NameValuePair("clientversion", "511"));
            String ah = NetworkHelper.postFormWithFallback(new URI(XYSdkState.accountUrl), paramList);
            // A null response is a network failure (404); an empty string is not checked here, so
            // the JSONObject constructor throws and the catch sends 404 as well.
            if (ah == null) {
                msg.what = 404;
                activity.handler.sendMessage(msg);
            } else {
                JSONObject json = new JSONObject(ah);
                int rcVal = json.getInt("rc");
                if (rcVal != 0) {
                    msg.what = -100;
                    activity.handler.sendMessage(msg);
                } else {
                    JSONArray jArray = json.getJSONArray("record");
                    // An empty record array means paging has run out, code -1, which the handler
                    // reads together with pageIndex.
                    if (jArray.length() == 0) {
                        msg.what = -1;
                        activity.handler.sendMessage(msg);
                    } else {
                        // pageIndex is advanced here, on the worker thread, before the message is
                        // sent, e.g. 0 plus 10 records gives 10, and the next request starts at
                        // 10.
                        activity.pageIndex = activity.pageIndex + jArray.length();
                        msg.what = 0;
                        msg.obj = ah;
                        activity.handler.sendMessage(msg);
                    }
                }
            }
        } catch (final Exception e) {
            // Bad JSON, a missing rc or record field, or a bad URI all land here as 404.
            e.printStackTrace();
            msg.what = 404;
            activity.handler.sendMessage(msg);
        }
    }

    final TransactionRecordsActivity activity;
}
