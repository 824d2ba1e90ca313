package com.lorretra.xysdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lorretra.xysdk.tools.ResourceIds;

/**
 * Asks whether to set a password for the phone number. Ensure answers 0 and cancel answers 1;
 * the dialog closes before the listener hears the answer.
 */
public class EnsureDialog extends AlertDialog {

	public interface ChoiceListener {
		void onEnsureResult(int choice);
	}

	private final ChoiceListener listener;

	/**
	 * The listener must not be null; both buttons call it without a check.
	 */
	public EnsureDialog(Context context, ChoiceListener listener) {
		super(context);
		this.listener = listener;
		//去除背景
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		//点击外部或按 back 键均不可取消
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and the ids are looked up by name at run time.
		setContentView(ResourceIds.getLayoutId(getContext(), "xysdk_ensure_dialog"));

		//确定
		findViewById(ResourceIds.getId(getContext(), "xysdk_ensure")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss runs before the callback, so the listener can open another dialog or
				// finish without this one still showing.
				EnsureDialog.this.dismiss();
				listener.onEnsureResult(0);
			}
		});
		//取消
		findViewById(ResourceIds.getId(getContext(), "xysdk_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EnsureDialog.this.dismiss();
				listener.onEnsureResult(1);
			}
		});
	}
}
