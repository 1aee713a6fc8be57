package com.valtenor.sdk;

import java.util.List;

/**
 * What an app hears from BCMicroLocationManager: sites entered and exited, the sites near the
 * device, the beacons ranged per site, the micro-location built from them, and the beacon visits
 * begun and ended (by serial number).
 */
public interface BCMicroLocationManagerCallback {

    void onDidEnterSite(BCSite site);

    void onDidExitSite(BCSite site);

    void onDidUpdateNearbySites(List<BCSite> sites);

    void onDidRangeBeaconsForSiteID(BCSite site, List<BCBeacon> beacons);

    void onDidUpdateMicroLocation(List<BCMicroLocation> microLocations);

    void didBeginVisitForBeaconsWithSerialNumbers(List<String> serialNumbers);

    void didEndVisitForBeaconsWithSerialNumbers(List<String> serialNumbers);
}
