/*
 * Holds a status code and message from a server call, and treats codes 200 through 299 inclusive
 * as success.
 */
package com.valtenor.sdk;

final class ServerResponse {
    int statusCode;
    String message;

    public ServerResponse(final int statusCode, final String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public final boolean isSuccess() {
        return statusCode >= 200 && statusCode <= 299;
    }
}
