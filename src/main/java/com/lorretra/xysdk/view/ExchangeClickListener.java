/*
 * Handles taps on the points screen's exchange button: it logs the tap, then either opens the
 * exchange confirmation with the coin amount or, below 100 points, shows a timed notice instead.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import java.text.DecimalFormat;

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class ExchangeClickListener implements View.OnClickListener {
    final ExchangeDetailActivity activity;

    ExchangeClickListener(ExchangeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DeviceInfoReporter.reportClick(new StringBuilder(String.valueOf(this.activity.parentTag)).append("-points").toString(), "18", "");
        // Example: with ratio 100, 250 points shows "2.50" coins (points divided by ratio, two
        // decimals), while 99 points gets the 1.5-second notice that at least 100 points must be
        // spent.
        if (this.activity.points >= 100) {
            ExchangeDetailActivity.showExchangeDialog(this.activity, new StringBuilder(String.valueOf(this.activity.points)).toString(), new StringBuilder(String.valueOf(new DecimalFormat("######0.00").format(((double) this.activity.points) / ((double) SignInData.ratio)))).toString());
            return;
        }
        this.activity.noticeDialog.showDialogTimeout(0, "消费积分最低不得低于100", 1500L, new MinimumPointsDialogListener(this));
    }
}
