/*
 * A registered geofence: a request id, a centre, a radius, transition flags, and a Settings object
 * that ties it to a product, a precinct or a region. The three public factories differ only in the
 * Settings they build, and each passes a null _id to the private create.
 */
package au.com.tq.connect.lib.db.entity;

import au.com.tq.connect.common.cupboard.convert.GsonFieldConverter;

public class RegisteredGeofence {
    public Long _id;
    public String requestId;
    public double latitude;
    public double longitude;
    public float radius;
    public Settings settings;
    public int transitions;

    public static RegisteredGeofence createForProduct(String requestId, String atdwProductId, double latitude, double longitude, float radius, int transitions) {
        return create(null, requestId, latitude, longitude, radius, Settings.forProduct(atdwProductId), transitions);
    }

    /**
     * This has the same signature as createForProduct; only the Settings factory differs. Calling
     * one in place of the other silently flips isPrecinct.
     */
    public static RegisteredGeofence createForPrecinct(String requestId, String atdwProductId, double latitude, double longitude, float radius, int transitions) {
        return create(null, requestId, latitude, longitude, radius, Settings.forPrecinct(atdwProductId), transitions);
    }

    public static RegisteredGeofence createForRegion(String requestId, String regionName, String regionGeofenceId, double latitude, double longitude, float radius, int transitions) {
        return create(null, requestId, latitude, longitude, radius, Settings.forRegion(regionName, regionGeofenceId), transitions);
    }

    /**
     * Copies its arguments into a new object. Because every factory passes null for _id, new
     * geofences carry no row id yet.
     */
    private static RegisteredGeofence create(Long _id, String requestId, double latitude, double longitude, float radius, Settings settings, int transitions) {
        RegisteredGeofence rg = new RegisteredGeofence();
        rg._id = _id;
        rg.requestId = requestId;
        rg.latitude = latitude;
        rg.longitude = longitude;
        rg.radius = radius;
        rg.settings = settings;
        rg.transitions = transitions;
        return rg;
    }

    /**
     * The three factories leave distinct field patterns. forProduct sets atdwProductId with
     * isPrecinct false. forPrecinct sets atdwProductId with isPrecinct true. forRegion sets
     * atdwRegionName and regionGeofenceId, leaves atdwProductId null and isPrecinct false.
     */
    @GsonFieldConverter.GsonField
    public static class Settings {

        /**
         * Product and precinct settings both fill only atdwProductId, so this flag alone tells
         * them apart.
         */
        public boolean isPrecinct;

        // Set for product and precinct geofences
        public String atdwProductId;

        // Set if geofence around a region
        public String atdwRegionName;
        public String regionGeofenceId;

        public static Settings forProduct(String atdwId) {
            Settings settings = new Settings();
            settings.atdwProductId = atdwId;
            settings.atdwRegionName = null;
            settings.regionGeofenceId = null;
            settings.isPrecinct = false;
            return settings;
        }

        public static Settings forPrecinct(String atdwId) {
            Settings settings = new Settings();
            settings.atdwProductId = atdwId;
            settings.atdwRegionName = null;
            settings.regionGeofenceId = null;
            settings.isPrecinct = true;
            return settings;
        }

        public static Settings forRegion(String regionName, String regionGeofenceId) {
            Settings settings = new Settings();
            settings.atdwProductId = null;
            settings.atdwRegionName = regionName;
            settings.regionGeofenceId = regionGeofenceId;
            settings.isPrecinct = false;
            return settings;
        }
    }
}
