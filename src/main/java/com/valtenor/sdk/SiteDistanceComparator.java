/*
 * Orders sites by straight-line distance from an origin, ascending or descending as chosen at
 * construction. Sites without a location sort after located ones when ascending and before them
 * when descending. Two unlocated sites compare equal, as does every pair when the origin is null.
 */
package com.valtenor.sdk;

import android.location.Location;

import java.util.Comparator;

final class SiteDistanceComparator implements Comparator {

    private final boolean ascending;
    private final Location origin;

    SiteDistanceComparator(boolean ascending, Location origin) {
        this.ascending = ascending;
        this.origin = origin;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        BCSite lhsSite = (BCSite) lhs;
        BCSite rhsSite = (BCSite) rhs;
        if (lhsSite.getLocation() == null) {
            return rhsSite.getLocation() == null ? 0 : (ascending ? 1 : -1);
        } else if (rhsSite.getLocation() == null) {
            return ascending ? -1 : 1;
        } else {
            if (origin != null) {
                // Example: ascending, with distances of 120 m and 80 m, returns 1, so the farther
                // site sorts later. Distances are recomputed on each comparison.
                if (lhsSite.getLocation().distanceTo(origin) < rhsSite.getLocation().distanceTo(origin)) {
                    return ascending ? -1 : 1;
                } else if (lhsSite.getLocation().distanceTo(origin) > rhsSite.getLocation().distanceTo(origin)) {
                    return ascending ? 1 : -1;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }
}
