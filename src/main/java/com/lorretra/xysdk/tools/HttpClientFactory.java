package com.lorretra.xysdk.tools;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The client HttpBitmapLoader fetches https images with: the platform's default https scheme.
 */
final class HttpClientFactory {
    static HttpClient create() {
        // Each call creates a new client, so nothing is shared between fetches.
        return new DefaultHttpClient();
    }
}
