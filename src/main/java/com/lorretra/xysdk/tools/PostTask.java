/*
 * Posts a JSON string to XYSdkState.statServiceUrl through NetworkHelper on whatever thread runs
 * it, logging and dropping any failure.
 */
package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.core.XYSdkState;

final class PostTask implements Runnable {

    private final String json;

    PostTask(String json) {
        this.json = json;
    }

    @Override
    public final void run() {
        try {
            NetworkHelper.postJson(XYSdkState.statServiceUrl, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
