/*
 * Shows a small hint window with an icon and a message. A kind constant (info, loading, success,
 * error, ad loading) chooses the icon and a position constant (top, center, bottom) chooses the
 * placement. Each public show method passes through showDialogInternal, which does nothing unless
 * the dialog was built with a live Activity. It then builds the content in setDialogStyle and
 * shows it. For a non-negative timeout it also starts a HintCountdown whose finish calls a
 * HintTimeoutListener wrapping the caller's callback. Window and icon sizes scale with
 * XYSdkState.screenDensity divided by 192.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.ResourceIds;
import com.lorretra.xysdk.view.common.AbstractCountDownTimer;
import com.lorretra.xysdk.view.common.LayoutHelper;

public class HintDialog extends Dialog
{
    /**
     * The Activity hosting the dialog, or null when it was constructed with any other context; a
     * null owner turns every show request into a no-op.
     */
    Activity owner;
    /**
     * Set by each setDialogStyle call; updateTipsContent writes to it afterwards.
     */
    private TextView tipTextView;
    /**
     * When true, the width is always 408 scaled units and the icon fully opaque, whatever the
     * kind.
     */
    private boolean isLoginActivity = false;

    /**
     * Kinds 0 to 3 and 7 pick the icon, and 4 to 6 are positions. Both are plain ints, so passing
     * one where the other is expected is not caught.
     */
    public static final int DIALOG_INFO = 0;
    public static final int DIALOG_LOADING = 1;
    public static final int DIALOG_SUCCESS = 2;
    public static final int DIALOG_ERROR = 3;
    public static final int DIALOG_TOP = 4; // 顶部显示
    public static final int DIALOG_CENTER = 5; // 中心显示
    public static final int DIALOG_BOTTOM = 6; // 底部显示
    public static final int DIALOG_AD_LOADING = 7;

    public HintDialog(Context context, String styleName)
    {
        super(context, ResourceIds.getStyleId(context, styleName));
        owner = context instanceof Activity ? (Activity) context : null;

    }

    public HintDialog(Context context, String styleName, boolean isLoginActivity)
    {
        this(context, styleName);
        this.isLoginActivity = isLoginActivity;
    }

    /**
     * Rebuilds the content on every call: inflates the hint layout, sets the icon by kind, sets or
     * hides the text, then sizes and places the window.
     */
    private void setDialogStyle(int dialogNum, int dialogPosition, String tips, boolean isDismiss)
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        View view = LayoutInflater.from(getContext()).inflate(ResourceIds.getResourceId(getContext(),"layout","xysdk_hint_dialog"), null);
        LinearLayout dialogView = (LinearLayout) view.findViewById(ResourceIds.getResourceId(getContext(),"id","xysdk_dialog_view"));
        ImageView iconView = (ImageView) view.findViewById(ResourceIds.getResourceId(getContext(),"id","xysdk_img"));
        tipTextView = (TextView) view.findViewById(ResourceIds.getResourceId(getContext(),"id","xysdk_tipTextView"));
        // Loading kinds animate the icon and set no drawable here, while the other named kinds get
        // a background drawable. Any other kind value leaves the icon as the layout defines it.
        if (dialogNum == DIALOG_LOADING || dialogNum == DIALOG_AD_LOADING)
        {
            Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(), ResourceIds.getResourceId(getContext(),"anim","xysdk_loading_animation"));
            iconView.startAnimation(loadingAnimation);
        }
        else
        {
            if (dialogNum == DIALOG_SUCCESS)
            {
                iconView.setBackgroundResource(ResourceIds.getResourceId(getContext(),"drawable","xysdk_success"));
            }
            else if (dialogNum == DIALOG_ERROR)
            {
                iconView.setBackgroundResource(ResourceIds.getResourceId(getContext(),"drawable","xysdk_failure"));
            }
            else if (dialogNum == DIALOG_INFO)
            {
                iconView.setBackgroundResource(ResourceIds.getResourceId(getContext(),"drawable","xysdk_info"));
            }
        }
        // The ad-loading kind shows only the spinning icon; every other kind shows tips.
        if (dialogNum == DIALOG_AD_LOADING)
        {
            tipTextView.setVisibility(android.view.View.GONE);
        }
        else
        {
            tipTextView.setText(tips);
        }
        // Not cancelable by default; passing true for isDismiss turns on cancelling by a touch
        // outside the dialog.
        setCancelable(false);
        if (isDismiss)
        {
            setCanceledOnTouchOutside(true);
        }

        this.setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With TOP|LEFT gravity, lp.x and lp.y are offsets from the screen's top-left corner.
        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);

        // ratio scales fixed sizes by density: with screenDensity 384, ratio is 2.0, so the
        // default width is 816 px and the height 100 px.
        double ratio = (XYSdkState.screenDensity * 1.0 / 192);
        if (isLoginActivity)
        {
            lp.width = (int) (408 * ratio);
            iconView.getBackground().setAlpha(255);
        }
        else if (dialogNum == DIALOG_AD_LOADING)
        {
            lp.width = (int) (100 * ratio);
            // With screenDensity 384 the icon is 384 * 50 / 192 = 100 px per side, inside a window
            // 200 px wide.
            LayoutHelper.setSize(iconView, XYSdkState.screenDensity * 50 / 192, XYSdkState.screenDensity * 50 / 192);
            iconView.getBackground().setAlpha(160);
        }
        else
        {
            iconView.getBackground().setAlpha(255);
            lp.width = (int) (408 * ratio);
        }
        lp.height = (int) (50 * ratio);
        // Centers the window horizontally: on a 1080 px wide screen, an 816 px window gets x = 540
        // - 408 = 132.
        lp.x = dm.widthPixels / 2 - lp.width / 2;
        // Top placement is the default; any position value other than CENTER or BOTTOM keeps y at
        // 70.
        lp.y = 70;

        if (dialogPosition == DIALOG_CENTER)
        {
            // y sets the window's top edge, so CENTER puts that edge at mid-screen, 960 on a 1920
            // px high screen. CENTER and BOTTOM also switch the text to white.
            lp.y = dm.heightPixels / 2;
            tipTextView.setTextColor(Color.WHITE);
        }else if(dialogPosition == DIALOG_BOTTOM){
            tipTextView.setTextColor(Color.WHITE);
            lp.y = dm.heightPixels;
        }
        dialogWindow.setAttributes(lp);
    }

    private void showDialogInternal(int dialogNum, int dialogPosition, String tips, boolean isDismiss, long timeout, HintCallback listener)
    {
        // A host that is not an Activity, or one already destroyed, gets no dialog and no
        // countdown, so the callback is never called.
        if (owner == null || owner.isDestroyed())
        {
            // 只在activity未销毁时显示提示
            return;
        }
        setDialogStyle(dialogNum, dialogPosition, tips, isDismiss);
        show();

        // A negative timeout, as both showDialog overloads pass, leaves the hint up until it is
        // dismissed elsewhere.
        if (timeout < 0)
        {
            // 无效的超时时间，就一直显示提示
            return;
        }
        // The tick interval equals the whole timeout and onTick does nothing, so only the finish
        // matters. The wrapper is built even when listener is null.
        HintCountdown countDown = new HintCountdown(timeout, timeout, new HintTimeoutListener(this, listener));
        countDown.start();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    public void showDialog(int dialogNum, int dialogPosition, String tips)
    {
        showDialogInternal(dialogNum, dialogPosition, tips, false, -1L, null);
    }

    public void showDialog(int dialogNum, int dialogPosition, String tips, boolean isDismiss)
    {
        showDialogInternal(dialogNum, dialogPosition, tips, isDismiss, -1L, null);
    }

    /**
     * 在顶部显示提示，超时后回调listener
     *
     * @param timeout 超时时间
     */
    public void showDialogTimeout(int dialogNum, String tips, long timeout, HintCallback listener)
    {
        showDialogInternal(dialogNum, DIALOG_TOP, tips, false, timeout, listener);
    }

    /**
     * 在中心显示提示，超时后回调listener
     *
     * @param timeout 超时时间
     */
    public void showDialogTimeoutCenter(int dialogNum, long timeout, HintCallback listener)
    {
        showDialogInternal(dialogNum, DIALOG_CENTER, "", false, timeout, listener);
    }

    /**
     * Has no effect before the first show, when tipTextView is null, or for the ad-loading kind,
     * whose text view is gone.
     */
    public void updateTipsContent(String tips)
    {
        if (tipTextView != null && tipTextView.getVisibility() == View.VISIBLE)
        {
            tipTextView.setText(tips);
        }
    }

    /**
     * 提示倒计时，计时结束后通知listener
     */
    final class HintCountdown extends AbstractCountDownTimer
    {

        private HintCallback listener;

        public HintCountdown(long millisInFuture, long countDownInterval, HintCallback listener)
        {
            super(millisInFuture, countDownInterval);
            this.listener = listener;
        }

        @Override
        public final void onTick(long millisUntilFinished)
        {
        }

        @Override
        public final void onFinish()
        {
            // The listener here is the HintTimeoutListener made in showDialogInternal, which is
            // never null on that path.
            listener.aftertClick();
        }
    }
}
