package com.lorretra.xysdk.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.lorretra.xysdk.bean.GuessBean;
import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.XYSdkState;
import com.lorretra.xysdk.tools.HttpBitmapLoader;

import java.util.List;

/**
 * Recommended games for the account center's "guess you like" cell: the icon of the first game
 * replaces the cell's default game icon. The reply comes on the request's thread, where the icon
 * is also loaded; the menu is redrawn on the main thread by AdapterRefreshRunnable. A failure keeps the default icon.
 */
final class GuessLikeCallback implements ApiClient.Callback {
    final AccountCenterActivity activity;

    GuessLikeCallback(AccountCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(String responseBody) {
        try {
            GuessBean guessBean = ApiClient.parseResultAs(responseBody, GuessBean.class);
            List<GuessBean.AppBean> apps = guessBean.getObjects();
            // Only the first game is used. With no games, or no app info, the default icon stays.
            if (apps == null || apps.size() == 0 || apps.get(0).getAppInfo() == null) {
                return;
            }
            // The icon is loaded on the reply's thread, so the main thread never waits for it.
            final Bitmap icon = HttpBitmapLoader.loadBitmap(apps.get(0).getAppInfo().getIconUrl());
            if (icon == null) {
                return;
            }
            // "猜你喜欢" is the fourth cell of the eight-item menu and the first of the four-item
            // menu.
            int index = XYSdkState.rechargeOpen ? 3 : 0;
            // The icon is set before the redraw is posted, so the refresh reads the new icon.
            this.activity.adapterIcons[index] = new BitmapDrawable(this.activity.getResources(), icon);
            this.activity.runOnUiThread(new AdapterRefreshRunnable(this));
        } catch (Exception e) {
            // Any parse or load error keeps the default icon.
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailure(String errorMsg) {
    }
}
