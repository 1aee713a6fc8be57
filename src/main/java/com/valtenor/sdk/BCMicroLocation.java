package com.valtenor.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A snapshot of where the device is: the sites it is in and the beacons ranged there, also
 * grouped by site ID (beacons without a site under "").
 */
public class BCMicroLocation {

    private final List<BCSite> sites;
    private final List<BCBeacon> beacons;

    public BCMicroLocation(Set<BCSite> sites, List<BCBeacon> beacons) {
        this.sites = sites != null ? new ArrayList<BCSite>(sites) : new ArrayList<BCSite>();
        this.beacons = beacons != null ? new ArrayList<BCBeacon>(beacons) : new ArrayList<BCBeacon>();
    }

    public List<BCSite> getSites() {
        return sites;
    }

    public List<BCBeacon> getBeacons() {
        return beacons;
    }

    public Map<String, List<BCBeacon>> getBeaconsForSiteID() {
        Map<String, List<BCBeacon>> beaconsForSiteID = new HashMap<String, List<BCBeacon>>();
        for (BCBeacon beacon : beacons) {
            String siteID = beacon.getSiteID() != null ? beacon.getSiteID() : "";
            List<BCBeacon> siteBeacons = beaconsForSiteID.get(siteID);
            if (siteBeacons == null) {
                siteBeacons = new ArrayList<BCBeacon>();
                beaconsForSiteID.put(siteID, siteBeacons);
            }
            siteBeacons.add(beacon);
        }
        return beaconsForSiteID;
    }
}
