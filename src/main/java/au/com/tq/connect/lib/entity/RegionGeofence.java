/*
 * Describes one circular geofence, a center and radius tied to a Region by atdwRegion, plus
 * notification texts. GeofenceManager turns each into a dwell geofence with request id "R-" plus
 * geofencedRegionId.
 */
package au.com.tq.connect.lib.entity;

import au.com.tq.connect.common.gson.autovalue.AutoGson;

import com.google.android.gms.maps.model.LatLng;

/**
 * A geofence.
 */
@AutoGson
public abstract class RegionGeofence {

    public abstract String geofencedRegionId();

    public abstract LatLng centerCoordinates();

    public abstract float radius();

    public abstract String atdwRegion();

    public abstract String title();

    public abstract String extendedText();

    public abstract String summary();

    public abstract String action();

    public abstract String ticker();

}
