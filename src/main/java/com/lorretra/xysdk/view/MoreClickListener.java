package com.lorretra.xysdk.view;

import android.app.Activity;
import android.view.View;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.XYSdkState;

/**
 * "More" row under a list: starts loading the next page with the bottom loading animation. The
 * coupon lists (valid, for a payment, history) ask the server from the number of coupons they
 * already hold; the payment records run their task again, which continues from the activity's
 * pageIndex; the XY-coin bill asks from the number of rows it holds.
 */
final class MoreClickListener implements View.OnClickListener {
    final Activity activity;

    MoreClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // An activity not listed here gets no response to the tap.
        if (this.activity instanceof CouponsActivity) {
            CouponsActivity coupons = (CouponsActivity) this.activity;
            coupons.moreText.setVisibility(View.GONE);
            // The coupon handlers take 4 where the records and bill handlers take 3; the codes
            // belong to each handler.
            coupons.handler.sendEmptyMessage(4);
            ApiClient.requestCoupons(coupons.handler, coupons.loadedCount, XYSdkState.ticketStatusValid);
        } else if (this.activity instanceof CouponsFromAppActivity) {
            CouponsFromAppActivity coupons = (CouponsFromAppActivity) this.activity;
            coupons.moreText.setVisibility(View.GONE);
            coupons.handler.sendEmptyMessage(4);
            // The offset counts valid and invalid coupons together, e.g. 10 valid and 2 invalid
            // ask from 12.
            ApiClient.requestTickets(coupons.handler, coupons.validCoupons.size() + coupons.invalidCoupons.size(),
                    XYSdkState.ticketStatusValid);
        } else if (this.activity instanceof CouponsHistoryActivity) {
            CouponsHistoryActivity history = (CouponsHistoryActivity) this.activity;
            history.moreText.setVisibility(View.GONE);
            history.handler.sendEmptyMessage(4);
            ApiClient.requestCoupons(history.handler, history.loadedCount, XYSdkState.ticketStatusInvalid);
        } else if (this.activity instanceof TransactionRecordsActivity) {
            TransactionRecordsActivity records = (TransactionRecordsActivity) this.activity;
            records.moreText.setVisibility(View.GONE);
            records.handler.sendEmptyMessage(3);
            // No offset is passed; the task takes its own position from the activity.
            new Thread(records.loadRecordsTask).start();
        } else if (this.activity instanceof MyBillActivity) {
            MyBillActivity bill = (MyBillActivity) this.activity;
            bill.moreText.setVisibility(View.GONE);
            bill.handler.sendEmptyMessage(3);
            // The offset is the rows already held: after two pages of ten, 20.
            ApiClient.requestXybBill(bill.handler, bill.records.size());
        }
    }
}
