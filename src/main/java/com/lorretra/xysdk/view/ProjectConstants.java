package com.lorretra.xysdk.view;

/**
 * Constants the screens share.
 */
final class ProjectConstants {
	/**
	 * Source tag the pay screen gives the screens it opens, as in its recharge intent.
	 */
	static final String PARENT = "pay";
}
