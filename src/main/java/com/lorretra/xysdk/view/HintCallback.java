package com.lorretra.xysdk.view;

/**
 * Called when a timed HintDialog hint has run its time and been hidden.
 */
public abstract class HintCallback {

    /**
     * Called after the hint has been hidden; implementations may leave it empty.
     */
    public abstract void aftertClick();
}
