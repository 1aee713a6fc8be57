package au.com.tq.connect.lib.entity;

import au.com.tq.connect.common.gson.autovalue.AutoGson;

import com.google.android.gms.maps.model.LatLng;

/**
 * A geofenced area. This entity contains the data associated with an area of the map where geofencing is enabled and defines its triggering area and actions.
 * This entity uses AutoGSON to generate JSON serialization.
 */
@AutoGson
public abstract class Precinct {

    /**
     * The first nine accessors mirror those of AutoParcel_RegionGeofence. productName and atdwId
     * are the two extra ones.
     */
    public abstract String geofencedRegionId();

    public abstract LatLng centerCoordinates();

    public abstract String atdwRegion();

    public abstract float radius();

    public abstract String action();

    public abstract String title();

    public abstract String summary();

    public abstract String ticker();

    public abstract String extendedText();

    public abstract String productName();

    public abstract String atdwId();

}
