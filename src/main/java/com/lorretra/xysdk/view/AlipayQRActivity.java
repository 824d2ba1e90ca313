/*
 * Dialog-style activity that shows a QR code for the "Alipay_qr" extra and waits for payment.
 * onCreate registers a receiver for "XYSDK_Alipay_QR_SUCCESS" and starts AliPayResultService,
 * whose success broadcast becomes message 1 on a QrHandler. onDestroy stops the service and
 * unregisters the receiver. The back key opens a confirm dialog whose OK and cancel buttons get
 * OkClickListener and QrCancelClickListener.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.tools.QrCodeUtils;
import com.lorretra.xysdk.tools.ResourceIds;

public class AlipayQRActivity extends Activity {
    private final class QrResultReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Matching broadcasts are handed to the handler as message 1 instead of being handled
            // inside the receiver.
            if (intent.getAction().equals("XYSDK_Alipay_QR_SUCCESS"))
                handler.sendEmptyMessage(successMessage);
        }
    }

    private TextView titleText;
    private TextView qrText;
    private ImageView qrIcon;
    private ImageView qrImage;
    private LinearLayout registerOutLayout;
    private String alipayQr;
    String from;
    String category;
    private QrResultReceiver receiver;
    private final int successMessage = 1;
    AlertDialog exitDialog = null;
    private Handler handler = new QrHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog do not close it.
        setFinishOnTouchOutside(false);
        setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_qrpay_dialog"));
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        category = intent.getStringExtra("Category");
        alipayQr = intent.getStringExtra("Alipay_qr");
        receiver = new QrResultReceiver();
        IntentFilter filter = new IntentFilter("XYSDK_Alipay_QR_SUCCESS");
        // The receiver is registered before the service starts, so no success broadcast can arrive
        // unheard.
        registerReceiver(receiver, filter);
        qrImage = (ImageView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_alipay_qr_image"));
        registerOutLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_user_register_out"));
        qrIcon = (ImageView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_qr_icon"));
        titleText = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_title_clause"));
        qrText = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_qr_text"));

        titleText.setText("\u652f\u4ed8\u5b9d\u626b\u7801\u652f\u4ed8");
        qrText.setText(" \u652f \u4ed8 \u5b9d \u626b \u7801 \u4ed8 \u6b3e ");
        qrIcon.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_alipay"));
        // QrClickListener receives this activity to act on taps on the outer layout.
        registerOutLayout.setOnClickListener(new QrClickListener(this));
        // The QR bitmap is 400 pixels wide, with a quiet-zone margin of 3.
        qrImage.setImageBitmap(QrCodeUtils.createQrCode(alipayQr, 400, 3));
        Intent start_intent = new Intent(this, AliPayResultService.class);
        // The service begins polling once a second as soon as it starts.
        startService(start_intent);

    }

    @Override
    protected void onDestroy() {
        Intent stop_intent = new Intent(this, AliPayResultService.class);
        // Stopping the service runs its onDestroy, which ends the polling loop.
        stopService(stop_intent);

        // Pairs with the registration in onCreate. A receiver left registered would leak this
        // activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled; key repeats are ignored. Returning true consumes the
        // key, so the activity is not finished here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitDialog = new AlertDialog.Builder(this).create();
            exitDialog.show();
            // The content view is replaced after show(), once the dialog's window has been
            // created.
            exitDialog.getWindow().setContentView(ResourceIds.getResourceId(getApplicationContext(),"layout" ,"xysdk_delete_dialog"));

            exitDialog.getWindow().findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_delete_ok"))
                    .setOnClickListener(new OkClickListener(this));
            exitDialog.getWindow().findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_delete_cancel"))
                    .setOnClickListener(new QrCancelClickListener(this));
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
