package cn.mibetia.supersdk.open;

/**
 * One method is called per payment: onComplete on XY code 202, onCancel on 203, and onFail with
 * any other code as text.
 */
public interface SuperPayListener {
	void onComplete();

	void onFail(String msg);

	void onCancel();
}
