/*
 * Shows a WeChat QR code for the URL passed in the "wx_pub_qr" extra and starts
 * WeChatPayResultService to poll for payment, using a random token for this screen. A receiver
 * registered in onCreate forwards a success broadcast that carries the same token to the result
 * handler as successMessage. onDestroy stops the service and unregisters the receiver. The back
 * key opens a confirmation dialog whose buttons are handled by listeners that receive this
 * activity.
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

import java.util.UUID;

/**
 * 微信支付二维码界面
 */
public class WeChatQRActivity extends Activity {
    private final int successMessage = 1; // 计费成功能的消息
    private LinearLayout exitLayout;
    private ImageView wechatIcon, qrImage;
    private TextView titleText, hintText;
    private PaySuccessReceiver successReceiver;
    private String qrUrl;   // 微信二维码URL路径
    /**
     * Rebuilt on each back press.
     */
    AlertDialog exitDialog = null;
    String from, category;
    private Handler handler = new WeChatQRResultHandler(this);
    /**
     * Random for each instance, so success broadcasts addressed to another QR screen are ignored.
     */
    private final String payToken = UUID.randomUUID().toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_qrpay_dialog"));
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        category = intent.getStringExtra("Category");
        qrUrl = intent.getStringExtra("wx_pub_qr");
        successReceiver = new PaySuccessReceiver();
        // Registered before the service starts, so no success broadcast can arrive before the
        // receiver exists; onDestroy unregisters it.
        registerReceiver(successReceiver, new IntentFilter("XYSDK_WeChat_QR_SUCCESS"));

        qrImage = (ImageView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_alipay_qr_image"));
        exitLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_user_register_out"));
        wechatIcon = (ImageView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_qr_icon"));
        titleText = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_title_clause"));
        hintText = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_qr_text"));

        titleText.setText("微信扫码支付");
        hintText.setText(" 微 信 扫 码 付 款");
        wechatIcon.setBackgroundResource(ResourceIds.getResourceId(getApplicationContext(), "drawable", "xysdk_wechatpay"));
        exitLayout.setOnClickListener(new QRExitClickListener(this));

        qrImage.setImageBitmap(QrCodeUtils.createQrCode(qrUrl, 400, 3));
        // The service echoes this token in its success broadcast.
        startService(new Intent(this, WeChatPayResultService.class).putExtra("payToken", payToken));
    }

    @Override
    protected void onDestroy() {
        // Stopping the service clears its thread's running flag, which ends the polling.
        stopService(new Intent(this, WeChatPayResultService.class));
        unregisterReceiver(successReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitDialog = new AlertDialog.Builder(this).create();
            exitDialog.show();
            // The layout replaces the dialog's content only after show(), once the dialog window
            // has been created.
            exitDialog.getWindow().setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_delete_dialog"));
            exitDialog.getWindow().findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_delete_ok"))
                    .setOnClickListener(new DeleteOkClickListener(this));
            exitDialog.getWindow().findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_delete_cancel"))
                    .setOnClickListener(new DeleteCancelClickListener(this));
            // Consumes the back key, so the screen stays until a dialog button is chosen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private final class PaySuccessReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Both the action and the token must match before the handler is notified.
            if ("XYSDK_WeChat_QR_SUCCESS".equals(intent.getAction())
                    && payToken.equals(intent.getStringExtra("payToken"))) {
                handler.sendEmptyMessage(successMessage);
            }
        }
    }
}
