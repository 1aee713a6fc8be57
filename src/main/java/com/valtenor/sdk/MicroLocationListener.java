package com.valtenor.sdk;

import java.util.List;
import java.util.Map;

/**
 * What the site manager and the visit tracker report for micro-location: sites entered, exited,
 * cached and synced, the beacons ranged per site (keyed by site ID), and the beacon visits begun
 * and ended (by serial number).
 */
interface MicroLocationListener {

    void onDidEnterSite(BCSite site);

    void onDidExitSite(BCSite site);

    void onDidCacheSites(List<BCSite> sites);

    void onDidSyncSites(List<BCSite> sites);

    void onDidRangeBeaconsForSites(List<BCSite> sites, Map<String, List<BCBeacon>> beaconsForSiteID);

    void onBeaconsEntered(List<String> serialNumbers);

    void onBeaconsExited(List<String> serialNumbers);
}
