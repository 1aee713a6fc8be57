// Stand-in for Google Play services (play-services-basement): GooglePlayServicesRepairableException.
package com.google.android.gms.common;

import android.content.Intent;

public class GooglePlayServicesRepairableException extends Exception {
    private final int statusCode;
    private final Intent intent;

    public GooglePlayServicesRepairableException(int statusCode, String message, Intent intent) {
        super(message);
        this.statusCode = statusCode;
        this.intent = intent;
    }

    public int getConnectionStatusCode() {
        return statusCode;
    }

    public Intent getIntent() {
        return intent;
    }
}
