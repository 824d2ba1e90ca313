package com.lorretra.xysdk;

/**
 * Handed in by the game with the booking and installed-app calls of {@link XYSDK}.
 */
public interface ResultCallback {
}
