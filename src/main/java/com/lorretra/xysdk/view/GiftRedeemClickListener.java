package com.lorretra.xysdk.view;

import android.view.View;
import android.view.ViewGroup;

import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.tools.DeviceInfoReporter;

/**
 * The "领 取" button of a game gift row: asks the server for a code of that gift; the answer goes
 * to GiftCodeCallback with the row's position and views.
 */
final class GiftRedeemClickListener implements View.OnClickListener {
    final GameGiftActivity.GiftAdapter adapter;
    private final ViewGroup parent;
    private final int position;
    private final GameGiftActivity.ViewHolder holder;

    GiftRedeemClickListener(GameGiftActivity.GiftAdapter adapter, ViewGroup parent, int position, GameGiftActivity.ViewHolder holder) {
        this.adapter = adapter;
        this.parent = parent;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Here position indexes gifts directly, unlike the item click's position - 1.
        GameGiftEntity.NameBean gift = adapter.gifts.get(position);
        // The click is reported with the row position before the request goes out.
        DeviceInfoReporter.reportClick(adapter.activity.parentId + "-gamegift-get", "", String.valueOf(position));
        // The row's position and views travel with the request, so the answer updates this row.
        ApiClient.requestGiftCode(gift.getGame_name(), gift.getName(), new GiftCodeCallback(this, position, holder));
    }
}
