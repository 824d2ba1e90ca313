/*
 * Opens the gift detail screen for a tapped gift after reporting the click.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lorretra.xysdk.tools.DeviceInfoReporter;

final class GameGiftItemClickListener implements AdapterView.OnItemClickListener {
	final GameGiftActivity activity;
	
	GameGiftItemClickListener(GameGiftActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(final AdapterView<?> parent, View view,
			int position, long id) {
		// Valid positions run from 1 to gifts.size() and map to index position - 1; with 3 gifts,
		// positions 1 to 3 open gifts 0 to 2, and position 0 does nothing.
		if (position > activity.gifts.size() || position == 0) {
			return;
		}
		DeviceInfoReporter.reportClick(activity.parentId + "-gamegift-giftdetail", "",
				String.valueOf(position));
		Intent intent = new Intent();
		intent.putExtra("parent", activity.parentId + "-gamegift");
		intent.putExtra("giftName",
				activity.gifts.get(position - 1).getName());
		intent.putExtra("gameName", activity.gifts.get(position - 1)
				.getGame_name());
		intent.putExtra("code", activity.gifts.get(position - 1).getCode());
		intent.setClass(activity.context, GiftDetailActivity.class);
		activity.startActivity(intent);
	}
}
