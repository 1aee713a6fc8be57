/*
 * Accepts beacons or sites whose synced flag equals the given value. Objects of any other type,
 * including null, never match.
 */
package com.valtenor.sdk;

final class SyncedStatePredicate implements BCPredicate {

    private final boolean synced;

    SyncedStatePredicate(boolean synced) {
        this.synced = synced;
    }

    @Override
    public boolean apply(Object obj) {
        if (obj instanceof BCBeacon) {
            return ((BCBeacon) obj).isSynced() == synced;
        } else if (obj instanceof BCSite) {
            return ((BCSite) obj).isSynced() == synced;
        }

        return false;
    }
}
