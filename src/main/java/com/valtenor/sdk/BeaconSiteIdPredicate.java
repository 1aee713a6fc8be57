/*
 * Accepts a beacon whose site ID equals the one given at construction. A beacon with no site ID
 * never matches.
 */
package com.valtenor.sdk;

final class BeaconSiteIdPredicate implements BCPredicate {

    private final String siteID;

    BeaconSiteIdPredicate(String siteID) {
        this.siteID = siteID;
    }

    @Override
    public boolean apply(Object obj) {
        return ((BCBeacon) obj).getSiteID() == null ? false : ((BCBeacon) obj).getSiteID().equals(siteID);
    }
}
