package com.valtenor.sdk;

import android.content.Context;
import android.location.Location;

/**
 * The SDK's location: while the SDK runs it keeps location updates going through BCLocationManager,
 * answers with the last fix, and, when BC_OPTION_CACHE_SITES_NEARBY_BY_LOCATION is set, caches the
 * sites near each new fix.
 */
class LocationProvider implements LocationUpdateCallback {

    private final BCLocationManager locationManager = new BCLocationManager(this);

    public LocationProvider() {
    }

    public final void start(Context context) {
        locationManager.startUpdatingLocation(context);
    }

    public final void stop() {
        locationManager.stopUpdatingLocation();
    }

    /**
     * The last fix, or null before the first one (BCLocationManager starts from an empty Location).
     */
    public final Location getLastKnownLocation() {
        Location location = locationManager.getLocation();
        return location != null && location.getTime() != 0 ? location : null;
    }

    @Override
    public final void onLocationUpdate(Location location) {
        if (ServiceLocator.Holder.INSTANCE.getSettings().isCacheSitesNearbyByLocation()) {
            try {
                ServiceLocator.Holder.INSTANCE.getMonitor().enqueueSitesNearbyLocation(location);
            } catch (Exception e) {
                BCLog.Log.e("BCLocationProvider", e.toString());
            }
        }
    }
}
