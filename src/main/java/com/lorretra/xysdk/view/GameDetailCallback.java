package com.lorretra.xysdk.view;

import com.lorretra.xysdk.bean.GameDetailEntity;
import com.lorretra.xysdk.tools.HttpCallback;

/**
 * 游戏详情查询: shows the named game's detail in the game gift screen's header.
 */
final class GameDetailCallback implements HttpCallback {
    final GameGiftActivity activity;

    GameDetailCallback(GameGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast assumes the request delivers a GameDetailEntity; views change only on the UI
        // thread.
        activity.runOnUiThread(new GameDetailUpdater(this, (GameDetailEntity) result));
    }

    /**
     * Empty: on failure the header keeps whatever it showed before.
     */
    @Override
    public final void onFailure(int status, String message) {
    }
}
