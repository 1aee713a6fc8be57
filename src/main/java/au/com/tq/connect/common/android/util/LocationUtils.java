/*
 * Wraps the Android distance calculation so callers get a double instead of filling an array.
 */
package au.com.tq.connect.common.android.util;

import android.location.Location;

public final class LocationUtils {

    /**
     * Distance in metres between two points given in degrees.
     */
    public static double distanceBetween(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        // Location.distanceBetween writes the distance into the first slot, so one element is
        // enough.
        float[] results = new float[1];
        Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
        return results[0];
    }

    private LocationUtils() {
        throw new IllegalStateException("No instances");
    }
}
