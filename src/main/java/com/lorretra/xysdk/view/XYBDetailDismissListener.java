package com.lorretra.xysdk.view;

/**
 * Runs after the "unknown error" hint of the XY coin detail; nothing follows, the screen stays
 * on its no-network view.
 */
final class XYBDetailDismissListener extends HintCallback {
    final XYBDetailHandler handler;

    XYBDetailDismissListener(XYBDetailHandler handler) {
        this.handler = handler;
    }

    /**
     * Empty: the hint only informs, and the no-network view stays on screen.
     */
    @Override
    public final void aftertClick() {
    }
}
