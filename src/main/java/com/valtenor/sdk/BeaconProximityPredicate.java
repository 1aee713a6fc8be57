/*
 * Accepts a beacon whose proximity equals the one given at construction. The object must be a
 * beacon, and a beacon with null proximity makes apply throw.
 */
package com.valtenor.sdk;

final class BeaconProximityPredicate implements BCPredicate {

    private final BCBeacon.BCProximity proximity;

    BeaconProximityPredicate(BCBeacon.BCProximity proximity) {
        this.proximity = proximity;
    }

    @Override
    public boolean apply(Object obj) {
        return ((BCBeacon) obj).getProximity().equals(proximity);
    }
}
