package com.lorretra.xysdk.tools;

/**
 * Receives the reply of a market request from {@link com.lorretra.xysdk.core.ApiClient}, on the
 * request's own thread: the reply parsed into the bean the request names, or a status and message
 * when nothing usable came back.
 */
public interface HttpCallback {
    /**
     * result is typed Object; the receiver casts it to the bean its request names.
     */
    void onSuccess(Object result);

    void onFailure(int status, String message);
}
