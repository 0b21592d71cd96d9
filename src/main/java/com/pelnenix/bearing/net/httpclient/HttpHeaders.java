/*
 * Keeps a response's header map, in which each header name maps to its list of values.
 */
package com.pelnenix.bearing.net.httpclient;

import java.util.List;
import java.util.Map;

/**
 * The headers of a response.
 */
public class HttpHeaders {
    private final Map<String, List<String>> headers;

    public HttpHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }
}
