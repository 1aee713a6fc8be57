/*
 * Tracks one site, whose ID is fixed at construction: whether the device is inside or outside it,
 * and the beacons ranged there last. enteredSite and exitedSite flip the state, which starts
 * outside, and the volatile fields let other threads read the latest values.
 */
package com.valtenor.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the device is inside one site, and the beacons of that site ranged last.
 */
final class BCSiteActivityMonitor {

    private final String siteID;
    private volatile BCSite.BCSiteState siteState = BCSite.BCSiteState.BC_SITE_STATE_OUTSIDE;
    private volatile List<BCBeacon> rangedBeacons = new ArrayList<BCBeacon>();

    BCSiteActivityMonitor(String siteID) {
        this.siteID = siteID;
    }

    public String getSiteID() {
        return siteID;
    }

    public BCSite.BCSiteState getSiteState() {
        return siteState;
    }

    public void enteredSite() {
        siteState = BCSite.BCSiteState.BC_SITE_STATE_INSIDE;
    }

    public void exitedSite() {
        siteState = BCSite.BCSiteState.BC_SITE_STATE_OUTSIDE;
    }

    public void setRangedBeacons(List<BCBeacon> rangedBeacons) {
        // Keeps the caller's list reference as given, with no copy.
        this.rangedBeacons = rangedBeacons;
    }
}
