/*
 * Closes itself as soon as it is created by calling finish() right after super.onCreate, so
 * starting it shows nothing.
 */
package cn.mibetia.supersdk.channel;

import android.app.Activity;
import android.os.Bundle;

public class SwitchChangeActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.finish();
}
}
