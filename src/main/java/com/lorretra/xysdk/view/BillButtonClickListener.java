/*
 * Reports a click on the bill button, then replaces the transaction records screen with
 * MyBillActivity and passes on the same parent tag.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class BillButtonClickListener implements View.OnClickListener {

    BillButtonClickListener(TransactionRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The event name is the parent tag plus a suffix, e.g. "account" gives
        // "account-rmbbill_xybill"; a null parent becomes "null-rmbbill_xybill".
        DeviceInfoReporter.reportClick((new StringBuilder(String.valueOf(activity.parentName))).append("-rmbbill_xybill").toString(), "", "");
        Intent intent = new Intent(activity, MyBillActivity.class);
        intent.putExtra("parent", activity.parentName);
        activity.startActivity(intent);
        // Finishing means Back from the bill screen skips this one.
        activity.finish();
    }

    final TransactionRecordsActivity activity;
}
