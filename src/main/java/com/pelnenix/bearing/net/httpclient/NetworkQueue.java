/*
 * Runs each request's blocking HttpURLConnection exchange on a shared thread pool and posts the
 * outcome back to the main thread. A caller builds a CallbackRequest, may add headers, and passes
 * it to the single instance's addToRequestQueue. The callback hears didStartRequest at once, then
 * didFinishRequest or didFinishWithError. A Response carries the status, the headers and the whole
 * body read as UTF-8 text.
 */
package com.pelnenix.bearing.net.httpclient;

import android.os.Handler;
import android.os.Looper;

import com.pelnenix.bearing.client.global.service.HubError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs HTTP requests off the main thread and reports each to its callback on the main thread:
 * a status below 400 finishes the request, any other status or a failed connection is an error.
 */
public class NetworkQueue {
    private static final NetworkQueue instance = new NetworkQueue();

    /**
     * A cached pool reuses an idle thread or else starts a new one, so requests run in parallel
     * and may finish in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NetworkQueue getInstance() {
        return instance;
    }

    public void addToRequestQueue(CallbackRequest request) {
        // Called on the caller's own thread before the request is queued; it is not posted through
        // the main handler.
        request.callback.didStartRequest();
        executor.execute(() -> {
            try {
                CallbackRequest.Response response = request.execute();
                mainHandler.post(() -> {
                    // For example, a 304 counts as finished, while a 404 becomes a HubError that
                    // holds the status and the error body.
                    if (response.code < 400) {
                        request.callback.didFinishRequest(response.code, response.headers, response.body);
                    } else {
                        request.callback.didFinishWithError(new HubError(response.code, response.body));
                    }
                });
            } catch (IOException e) {
                // A connection or I/O failure has no status, so the error carries code 0 and the
                // exception's message.
                mainHandler.post(() -> request.callback.didFinishWithError(new HubError(0, e.getMessage())));
            }
        });
    }

    public static class CallbackRequest {
        private final String method;
        private final String url;
        private final HttpClientResultCallback callback;
        private final JSONObject json;
        /**
         * A later addHeader call with the same name replaces the earlier value.
         */
        private final Map<String, String> headers = new HashMap<>();

        CallbackRequest(String method, String url, HttpClientResultCallback callback, JSONObject json) {
            this.method = method;
            this.url = url;
            this.callback = callback;
            this.json = json;
        }

        public void addHeader(String name, String value) {
            // A null value is dropped, so callers can pass optional headers without checking them
            // first.
            if (value != null) {
                headers.put(name, value);
            }
        }

        /** Runs the request on the calling thread. */
        public Response execute() throws IOException {
            // Opens a new connection on every call; the disconnect in finally releases it whether
            // the exchange succeeds or throws.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod(method);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (json != null) {
                    // Only a request that has json writes a body, sent as UTF-8 text with a JSON
                    // content type.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                // getResponseCode sends the request if it has not been sent yet and waits for the
                // status line.
                int code = connection.getResponseCode();
                // A status of 400 or more has its body on the error stream, which can be null; in
                // that case the body stays empty.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream stream = in) {
                        byte[] buffer = new byte[8192];
                        // Copies up to 8192 bytes at a time until read returns -1.
                        for (int n; (n = stream.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                }
                return new Response(code, new HttpHeaders(connection.getHeaderFields()), body.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        }

        public static class Response {
            public final int code;
            public final HttpHeaders headers;
            public final String body;

            Response(int code, HttpHeaders headers, String body) {
                this.code = code;
                this.headers = headers;
                this.body = body;
            }
        }
    }
}
