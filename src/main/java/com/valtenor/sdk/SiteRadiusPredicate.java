/*
 * Accepts sites whose location lies within the given radius in meters of the center point,
 * boundary included. Sites without a location never match.
 */
package com.valtenor.sdk;

import android.location.Location;

final class SiteRadiusPredicate implements BCPredicate {

    private final Location location;
    private final double radius;

    SiteRadiusPredicate(Location location, double radiusMeters) {
        this.location = location;
        this.radius = radiusMeters;
    }

    @Override
    public boolean apply(Object obj) {
        BCSite site = (BCSite) obj;
        return site.getLocation() == null ? false : site.getLocation().distanceTo(location) <= radius;
    }
}
