package cn.mibetia.supersdk.open;

/**
 * The share calls of SuperPlatform only ever answer onFail with the no-sharing message.
 */
public interface SuperShareListener {
	void onSuccess();

	void onFail(String msg);

	void onCancel();
}
