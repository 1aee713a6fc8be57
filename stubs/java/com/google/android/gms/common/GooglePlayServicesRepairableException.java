// Stand-in for Google Play services (play-services-basement): GooglePlayServicesRepairableException.
package com.google.android.gms.common;

import android.content.Intent;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(int statusCode, String message, Intent intent) {
        super(message);
    }
}
