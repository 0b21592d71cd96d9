package com.pelnenix.bearing.client.global.service;

/**
 * A failed request: its HTTP status, or 0 when no response came, and what the server or the
 * connection said.
 */
public class HubError {
    /**
     * 0 means no response arrived, so no HTTP status applies.
     */
    private final int statusCode;
    private final String message;

    public HubError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
