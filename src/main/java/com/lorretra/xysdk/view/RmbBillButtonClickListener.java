package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

/**
 * The XY-coin bill's button: opens the payment bill in its place, as the payment bill's
 * BillButtonClickListener opens this one.
 */
final class RmbBillButtonClickListener implements View.OnClickListener {

    RmbBillButtonClickListener(MyBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DeviceInfoReporter.reportClick(activity.parentName + "-xybill_rmbbill", "", "");
        Intent intent = new Intent(activity, TransactionRecordsActivity.class);
        // The same parent is passed on unchanged, so swapping between the bills keeps one tag.
        intent.putExtra("parent", activity.parentName);
        activity.startActivity(intent);
        // Finished so that switching bills does not stack this screen under the other.
        activity.finish();
    }

    final MyBillActivity activity;
}
