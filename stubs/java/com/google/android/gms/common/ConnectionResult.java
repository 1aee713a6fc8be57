// Stand-in for Google Play services (play-services-basement): ConnectionResult.
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {
    /**
     * Only SUCCESS is defined here; the library's ConnectionResult also has named error codes such
     * as SERVICE_MISSING.
     */
    public static final int SUCCESS = 0;

    private final int errorCode;
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode) {
        this(errorCode, null);
    }

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    public boolean hasResolution() {
        return errorCode != SUCCESS && resolution != null;
    }

    public PendingIntent getResolution() {
        return resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + errorCode + ", resolution=" + resolution + "}";
    }
}
