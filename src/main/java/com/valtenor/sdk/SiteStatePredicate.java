/*
 * Accepts site activity monitors whose site state is the given one, compared by reference
 * identity.
 */
package com.valtenor.sdk;

final class SiteStatePredicate implements BCPredicate {

    private final BCSite.BCSiteState state;

    SiteStatePredicate(BCSite.BCSiteState state) {
        this.state = state;
    }

    @Override
    public boolean apply(Object obj) {
        return ((BCSiteActivityMonitor) obj).getSiteState() == state;
    }
}
