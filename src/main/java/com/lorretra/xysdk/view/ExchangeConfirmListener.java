/*
 * Starts a points exchange: logs the tap, opens a progress dialog, and sends the exchange request
 * for the amount held in activity.points, passing the activity's handler with it.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class ExchangeConfirmListener implements View.OnClickListener {
    final ExchangeDetailActivity activity;

    ExchangeConfirmListener(ExchangeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DeviceInfoReporter.reportClick("points", "19", "");
        // The 2019 success branch and the 3020 to 3024 failure branches of ExchangeDetailHandler
        // close this dialog.
        this.activity.progressDialog.showDialog(1, 4, "兑换中...");
        ApiClient.requestPointsExchange(this.activity.handler, this.activity.points);
    }
}
