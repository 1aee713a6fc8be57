/*
 * Orders beacons by accuracy for sorting, in the direction chosen at construction. A negative
 * accuracy is treated as larger than any non-negative one, so such beacons sort last when
 * ascending and first when descending.
 */
package com.valtenor.sdk;

import java.util.Comparator;

final class BeaconAccuracyComparator implements Comparator {

    private final boolean ascending;

    BeaconAccuracyComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        BCBeacon lhsBeacon = (BCBeacon) lhs;
        BCBeacon rhsBeacon = (BCBeacon) rhs;

        // Example: ascending, with lhs at -1 and rhs at 2.5, returns 1, so lhs follows. Two
        // negative accuracies compare equal whatever their values.
        if (lhsBeacon.getAccuracy() < 0 || rhsBeacon.getAccuracy() < 0) {
            if (lhsBeacon.getAccuracy() < 0 && rhsBeacon.getAccuracy() < 0) {
                return 0;
            } else if (lhsBeacon.getAccuracy() < 0) {
                return ascending ? 1 : -1;
            } else if (rhsBeacon.getAccuracy() < 0) {
                return ascending ? -1 : 1;
            }
        }

        // Non-negative accuracies compare in natural order, reversed when descending.
        return ascending ? lhsBeacon.getAccuracy().compareTo(rhsBeacon.getAccuracy())
                : rhsBeacon.getAccuracy().compareTo(lhsBeacon.getAccuracy());
    }
}
