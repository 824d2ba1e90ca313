package cn.mibetia.supersdk.open;

/**
 * SuperPlatform.logout always answers with onGamePopExitDialog, because the channel has no exit
 * screen.
 */
public interface SuperLogoutListener {
	void onGameExit();

	/** The channel has no exit screen of its own: the game shows its own. */
	void onGamePopExitDialog();
}
