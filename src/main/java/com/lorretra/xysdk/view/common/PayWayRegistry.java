package com.lorretra.xysdk.view.common;

import com.lorretra.xysdk.bean.PayWay;

/**
 * The pay ways the server offers, filled by PaymentChannelLoader and read by the pay and recharge
 * screens. The same PayWay objects are shared by both screens.
 */
public final class PayWayRegistry {

    public static PayWay[] payWays = new PayWay[0];

    public static void clear() {
        // Reset to an empty array rather than null, so readers can loop without a check.
        payWays = new PayWay[0];
    }
}
