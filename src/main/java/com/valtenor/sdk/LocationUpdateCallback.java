package com.valtenor.sdk;

import android.location.Location;

/**
 * Told by BCLocationManager of each location fix.
 */
interface LocationUpdateCallback {
    void onLocationUpdate(Location location);
}
