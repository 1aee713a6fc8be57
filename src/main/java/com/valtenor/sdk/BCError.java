package com.valtenor.sdk;

/**
 * An error reported by the SDK: the HTTP status of a refused request, or one of the SDK's own codes
 * (0 no API client, -1 no response or no beacon, -2 no update needed, -4 timed out waiting,
 * -5 cancelled), with a message.
 */
public class BCError {

    private final int statusCode;
    private final String message;

    public BCError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BCError " + statusCode + ": " + message;
    }
}
