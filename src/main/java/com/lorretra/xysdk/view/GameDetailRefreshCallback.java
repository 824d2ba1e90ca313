package com.lorretra.xysdk.view;

import com.lorretra.xysdk.bean.GameDetailEntity;
import com.lorretra.xysdk.tools.HttpCallback;

/**
 * 游戏详情刷新: shows this game's detail in the game gift screen's header.
 */
final class GameDetailRefreshCallback implements HttpCallback {
    final GameGiftActivity activity;

    GameDetailRefreshCallback(GameGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        // The header views are changed only on the main thread, through GameDetailRefreshUpdater.
        activity.runOnUiThread(new GameDetailRefreshUpdater(this, (GameDetailEntity) result));
    }

    /**
     * A failed request leaves the header as it was.
     */
    @Override
    public final void onFailure(int status, String message) {
    }
}
