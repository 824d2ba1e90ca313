/*
 * Stand-in for Ping++'s payment activity (a billing service, not rebuilt here).
 * It takes the charge the caller passes and answers at once, as the real one does through
 * setResult: "fail" (unpaid) always, unless a test's own call to answerPaid(true) says otherwise.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    private static boolean paid;

    /** For tests only: whether the next charges answer "success". */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", paid ? "success" : "fail");
        result.putExtra("error_msg", paid ? "" : "unpaid: billing stand-in");
        result.putExtra("extra_msg", getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
        setResult(RESULT_OK, result);
        finish();
    }
}
