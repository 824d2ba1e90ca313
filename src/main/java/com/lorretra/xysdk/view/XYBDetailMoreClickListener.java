package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.core.XYSdkState;

/**
 * "More" row of the XY coin detail: asks for the next page, starting after the records already
 * asked for (xybDetailPosition holds that position; xybDetailPageSize the page size the server last sent).
 */
final class XYBDetailMoreClickListener implements View.OnClickListener {
	final MyXYBDetailActivity activity;

	XYBDetailMoreClickListener(MyXYBDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Hidden at once, so the row cannot be tapped again for the same page until a scroll shows
		// it.
		this.activity.moreText.setVisibility(View.GONE);
		// Advanced before the request: from position 0 with page size 10, the request asks from
		// 10.
		XYSdkState.xybDetailPosition = XYSdkState.xybDetailPosition + XYSdkState.xybDetailPageSize;
		ApiClient.requestXybDetail(this.activity.handler, XYSdkState.xybDetailPosition, 2);
	}
}
