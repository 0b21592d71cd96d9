package com.pelnenix.bearing.net.httpclient;

import org.json.JSONObject;

public class CallbackRequestFactory {

    /** method: 0 = GET, 1 = POST; the json, when given, is sent as the body. */
    public static NetworkQueue.CallbackRequest createRequest(int method, String url, HttpClientResultCallback callback,
                                                             JSONObject json) {
        // Any method other than 1 is sent as GET, e.g. 0 and 2 both give GET.
        return new NetworkQueue.CallbackRequest(method == 1 ? "POST" : "GET", url, callback, json);
    }
}
