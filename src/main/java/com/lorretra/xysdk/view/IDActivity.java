/*
 * Runs an identity-verification form: on creation it shows a loading dialog and asks ApiClient for
 * the card info on record, then lets the user enter a name and ID card number and submit them.
 * Both network requests report back through the shared handler. The launch "type" extra changes
 * behaviour: type 1 reports a pay result when the user leaves with the back key, and type 3 ties
 * closing and destruction to whether forced verification is done.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.IdCardValidator;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.SDKEditView;

public class IDActivity extends Activity {

    private ImageView closeImage;

    TextView matchErrorText;
    TextView formatErrorText;

    SDKEditView nameEdit;
    SDKEditView idCardEdit;

    private LinearLayout saveLayout;

    HintDialog loadingDialog;
    HintDialog hintDialog;

    Intent intent;

    /**
     * Both start empty; submitIdInfo uses them to swap a masked number for the stored one and to
     * reject input identical to the record.
     */
    String originalIdCard = "";
    String originalName = "";
    String parent;

    /**
     * Read from the "type" extra, defaulting to 0; only the values 1 and 3 are checked.
     */
    int activityType;
    Handler handler = new IdVerifyHandler(this);

    /**
     * For type 1, pay code 203 reaches the pay listener before the activity finishes; the back key
     * calls this.
     */
    void finishWithPayResult() {
        if (activityType == 1) {
            XYSdkState.payListener.onPayFinished(203);
        }
        IDActivity.this.finish();
    }

    /**
     * Checks run in order and stop at the first failure, so no request is sent for bad input. The
     * name is trimmed first, so " A " becomes "A", has length 1 and is rejected.
     */
    static void submitIdInfo(IDActivity activity) {
        String name = activity.nameEdit.getText().toString().trim();
        if (name.length() < 2) {
            activity.hintDialog.showDialogTimeout(3, "\u8bf7\u8f93\u5165\u771f\u5b9e\u59d3\u540d", 1000L, new NameErrorTimeoutListener(activity));
            return;
        }
        String idCard = activity.idCardEdit.getText().toString().trim();
        // A masked ID card number stands for the one already on record
        if ((idCard.length() == 15 || idCard.length() == 18) && idCard.contains("****")) {
            idCard = activity.originalIdCard;
        }
        // Validation runs after the masked-number swap, so a masked entry is checked as the stored
        // number.
        if (!IdCardValidator.isValidIdCard(idCard)) {
            activity.formatErrorText.setVisibility(View.VISIBLE);
            return;
        }
        // The format error is cleared only once the number is valid.
        if (activity.formatErrorText.getVisibility() != View.INVISIBLE) {
            activity.formatErrorText.setVisibility(View.INVISIBLE);
        }
        if (name.equals(activity.originalName) && idCard.equals(activity.originalIdCard)) {
            activity.hintDialog.showDialogTimeout(3, "\u4e0e\u539f\u4fe1\u606f\u76f8\u540c", 1000L, new SameInfoTimeoutListener(activity));
            return;
        }
        // The loading dialog stays up until the handler gets the submit result.
        activity.loadingDialog.showDialog(1, 4, "\u6b63\u5728\u63d0\u4ea4\u4e2d");
        ApiClient.submitIdVerify(activity.handler, name, idCard);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so touches outside the window do not close the screen.
        this.setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);

        intent = getIntent();
        parent = intent.getStringExtra("parent");
        activityType = intent.getIntExtra("type", 0);

        DeviceInfoReporter.reportDetail("ID", parent);

        setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_id_activity"));

        loadingDialog = new HintDialog(this, "XYSDKHintDialogTransparent");
        hintDialog = new HintDialog(this, "XYSDKHintDialog");

        closeImage = (ImageView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_close_image"));

        matchErrorText = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_match_error"));
        formatErrorText = (TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_format_error"));

        nameEdit = (SDKEditView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_id_name"));
        idCardEdit = (SDKEditView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_id_card"));

        saveLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_info_save"));

        // Both error labels keep their layout space but start hidden.
        matchErrorText.setVisibility(View.INVISIBLE);
        formatErrorText.setVisibility(View.INVISIBLE);

        /* 更新UI */
        closeImage.setVisibility(View.VISIBLE);
        closeImage.setOnClickListener(new CloseClickListener(this));

        // In type 3, when ID verification is forced and not yet done, the close button is hidden and the
        // user cannot dismiss the screen this way.
        if (activityType == 3) {
            if (XYSdkState.isIdVerifyForced() && !XYSdkState.isIdVerified()) {
                closeImage.setVisibility(View.INVISIBLE);
            }
        }

        saveLayout.setOnClickListener(new SaveClickListener(this));

        idCardEdit.setOnKeyListener(new IdClearKeyListener(this));

        // Shown while requestIdCardInfo runs; the handler receives its reply.
        loadingDialog.showDialog(1, 5, "");

        ApiClient.requestIdCardInfo(handler);
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (hintDialog != null) {
            hintDialog.dismiss();
        }
        // In type 3, leaving while verification is still forced and not done blocks auto login.
        // Otherwise login result 200 is sent with the stored game user info.
        if (activityType == 3) {
            if (XYSdkState.isIdVerifyForced() && !XYSdkState.isIdVerified()) {
                /** 屏蔽自动登录 */
                XYSdkState.disableAutoLogin();
            } else {
                /** 返回登录结果 */
                XYSdkState.notifyLoginResult(200, XYSdkState.gameUserInfo);
            }
        }
        super.onDestroy();
    }

    /**
     * 添加返回按键监听 
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts, so holding the key does not repeat the pay callback.
        // Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finishWithPayResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
