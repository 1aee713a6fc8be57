/*
 * Orders registered geofences by how far a fixed location lies from each fence's edge, meaning the
 * center distance minus the radius, for use as an RxJava sort function.
 */
package au.com.tq.connect.lib.geofence;

import au.com.tq.connect.common.android.util.LocationUtils;
import au.com.tq.connect.lib.db.entity.RegisteredGeofence;

import rx.functions.Func2;

/**
 * Geofence Comparators.
 */
final class Comparators {

    /**
     * Throwing means that even reflective construction fails.
     */
    private Comparators() {
        throw new IllegalArgumentException("No instances");
    }

    /**
     * A comparator for geofences relative to a location.
     */
    final static class GeofenceComparator implements Func2<RegisteredGeofence, RegisteredGeofence, Integer> {

        private final double locationLatitude;
        private final double locationLongitude;

        public GeofenceComparator(double locationLatitude, double locationLongitude) {
            this.locationLatitude = locationLatitude;
            this.locationLongitude = locationLongitude;
        }

        @Override
        public Integer call(RegisteredGeofence geofence1, RegisteredGeofence geofence2) {
            double distanceFromGeofence1 = LocationUtils.distanceBetween(locationLatitude, locationLongitude, geofence1.latitude, geofence1.longitude);
            double distanceFromGeofence2 = LocationUtils.distanceBetween(locationLatitude, locationLongitude, geofence2.latitude, geofence2.longitude);
            // Subtracting the radius measures distance to the boundary. A fence 1500 away with
            // radius 1000 scores 500 and sorts before one 800 away with radius 100, which scores
            // 700. A location inside a fence gives a negative score.
            return Double.compare(distanceFromGeofence1 - geofence1.radius, distanceFromGeofence2 - geofence2.radius);
        }

    }

}
