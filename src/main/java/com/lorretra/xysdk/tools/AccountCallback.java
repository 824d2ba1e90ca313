package com.lorretra.xysdk.tools;

/**
 * Handed in by the game with {@link com.lorretra.xysdk.XYSDK#logoutAccountInner}.
 */
public interface AccountCallback {
}
