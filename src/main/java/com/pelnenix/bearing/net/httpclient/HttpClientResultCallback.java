package com.pelnenix.bearing.net.httpclient;

import com.pelnenix.bearing.client.global.service.HubError;

/**
 * Hears about a request of the NetworkQueue, on the main thread.
 */
public interface HttpClientResultCallback {
    /**
     * NetworkQueue calls this on the thread that queues the request, before the request runs.
     */
    void didStartRequest();

    /**
     * From NetworkQueue, returnCode is below 400 and result is the body String.
     */
    void didFinishRequest(int returnCode, HttpHeaders headers, Object result);

    void didFinishWithError(HubError error);
}
