/*
 * Handles beacon events for BCSiteManager, which registers it through setSiteListener when its
 * cache times are restored. Update and refresh events all feed one batch routine that caches
 * placeholder sites for synced beacons and asks the manager to refresh stale sites, then notifies
 * the listeners once. Ranging results are grouped by site ID and recorded in the manager's
 * siteBeaconSerials map, which its expiry listener drains to detect site exits. The same pass
 * drives each site's activity monitor into the inside state. All shared state lives in the
 * manager's package-visible maps and listener fields, which this class reads and changes directly.
 */
package com.valtenor.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Handles beacon updates and ranging results for the site manager (and caches the corresponding sites).
 */
/*package*/ class SiteListener {

    /**
     * Owner of the sites, activityMonitors and siteBeaconSerials maps and of the listener fields
     * used below.
     */
    final BCSiteManager siteManager;

    /* package */ SiteListener(BCSiteManager siteManager) {
        this.siteManager = siteManager;
    }

    public void onDidUpdateBeacon(BCBeacon beacon) {
        // Wraps the single beacon in a fixed-size list so single and batch events share the same
        // sync path.
        List<BCBeacon> beacons = Arrays.asList(beacon);
        sync(beacons);
    }

    public void onDidUpdateBeacons(List<BCBeacon> beacons) {
        sync(beacons);
    }

    public void onDidRefreshBeacon(BCBeacon beacon) {
        List<BCBeacon> beacons = Arrays.asList(beacon);
        sync(beacons);
    }

    public void onDidRefreshBeacons(List<BCBeacon> beacons) {
        sync(beacons);
    }

    /**
     * Handles only beacons whose sync status is SYNCED or RESTORED and whose site ID is not blank.
     * A cached but unsynced site gets a refresh request, and an unknown site gets a placeholder.
     */
    private void sync(List<BCBeacon> beacons) {
        List<String> siteIDs = new ArrayList<>();
        List<BCSite> sitesCachedArray = new ArrayList<>();
        List<BCSite> unSites = new ArrayList<>();

        for (BCBeacon beacon : beacons) {
            if (beacon.getSyncStatus() == BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_SYNCED || beacon.getSyncStatus() == BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_RESTORED) {
                if (!BCAccountManagerHelper.isBlank(beacon.getSiteID())) {
                    // siteIDs removes duplicates within this batch, so three beacons of site "A"
                    // give at most one placeholder and one refresh request.
                    if (!siteIDs.contains(beacon.getSiteID())) {
                        // Only allow BCBeacon's with a site ID
                        // Only handle each site ID once per batch of beacons
                        if (!beacon.getSiteID().equals("00000000-0000-0000-0000-000000000000")) {
                            BCSite site = siteManager.getSite(beacon.getSiteID());
                            if (site != null) {
                                if (!site.isSynced()) {
                                    siteManager.refreshSite(site.getSiteID());
                                }
                            } else {
                                // Cache a temporary BCSite built from the beacon's site ID and name
                                BCSite placeholderSite = new BCSite();
                                placeholderSite.setSiteID(beacon.getSiteID());
                                placeholderSite.setName(beacon.getSiteName());

                                try {
                                    // Listeners are not notified per site here. Only a CACHED
                                    // result adds the placeholder to the batch and requests a
                                    // refresh, so any other status leaves it out.
                                    BCSiteManager.BCSiteCachingStatus siteCachingStatus = siteManager.cacheSite(placeholderSite, false);
                                    if (siteCachingStatus == BCSiteManager.BCSiteCachingStatus.BC_SITE_CACHING_STATUS_CACHED) {
                                        sitesCachedArray.add(placeholderSite);
                                        siteManager.refreshSite(placeholderSite.getSiteID());
                                    }
                                } catch (Exception e) {
                                    // A failed cacheSite is logged, and the loop goes on with the
                                    // next beacon.
                                    BCLog.Log.e("BCSiteManager", e.toString());
                                }
                            }
                            // Recorded even when caching threw, so later beacons of the same site
                            // in this batch do not retry it.
                            siteIDs.add(beacon.getSiteID());
                        }
                    }
                }
            }
        }

        // cacheSite does not notify per site here. This notifies once with the whole batch.
        if (sitesCachedArray.size() > 0) {
            if (siteManager.microLocationListener != null) {
                siteManager.microLocationListener.onDidCacheSites(sitesCachedArray);
            }
            if (siteManager.zoneSiteCallback != null) {
                siteManager.zoneSiteCallback.onSitesRefreshed(sitesCachedArray);
            }
        }

        if (unSites.size() > 0) {
            if (siteManager.zoneSiteCallback != null) {
                siteManager.zoneSiteCallback.onSitesChanged(unSites);
            }
        }
    }

    /**
     * Clears the cached sites and the cache times, in memory and in preferences. It also detaches
     * the expiry listener that restoreCacheTimes registered under the manager's class name. The
     * activity monitors and the serial map are left as they are.
     */
    public void onReset() {
        siteManager.sites.clear();
        siteManager.clearCacheTimes();
        ServiceLocator.Holder.INSTANCE.getBeaconExitMonitor().removeListener(siteManager.getClass().getName());
    }

    public void onDidRangeBeacons(List<BCBeacon> beaconArray) {
        BCLog.Log.d("BCSiteManager", "ranged " + beaconArray.size() + " beacons");

        Map<String, List<BCBeacon>> beaconsGroupedBySiteID = new HashMap<>();

        if (beaconArray != null && beaconArray.size() > 0) {
            for (BCBeacon iBeacon : beaconArray) {
                // A null site ID is grouped under the empty string, so beacons with IDs A, A and
                // null give {A: [b1, b2], "": [b3]}.
                String siteIDKey = iBeacon.getSiteID() != null ? iBeacon.getSiteID() : "";

                List<BCBeacon> beaconArrayForSiteID = beaconsGroupedBySiteID.get(siteIDKey);
                if (beaconArrayForSiteID != null) {
                    beaconArrayForSiteID.add(iBeacon);
                } else {
                    List<BCBeacon> beaconArrayTmp = new ArrayList<>();
                    beaconArrayTmp.add(iBeacon);

                    beaconsGroupedBySiteID.put(siteIDKey, beaconArrayTmp);
                }
            }
        }

        List<BCSite> rangedSites = new ArrayList<>();

        if (beaconsGroupedBySiteID.size() > 0) {
            Set<String> siteIDsSet = beaconsGroupedBySiteID.keySet();
            for (String siteID : siteIDsSet) {
                List<BCBeacon> beaconsByEnteredSiteID = beaconsGroupedBySiteID.get(siteID);

                Set<String> siteBeaconSerialNumbersSet;

                // Update the mapping of beacon serial numbers to site for the expiry mechanism
                synchronized (siteManager.siteBeaconSerials) {
                    String siteIDTmp = (siteID != null) ? siteID : "";

                    siteBeaconSerialNumbersSet = siteManager.siteBeaconSerials.get(siteIDTmp);
                    if (siteBeaconSerialNumbersSet == null) {
                        siteBeaconSerialNumbersSet = new HashSet<>();
                        siteManager.siteBeaconSerials.put(siteIDTmp, siteBeaconSerialNumbersSet);
                    }

                    for (BCBeacon beacon : beaconsByEnteredSiteID) {
                        siteBeaconSerialNumbersSet.add(beacon.getSerialNumber());
                    }
                }

                // Serials are recorded for every group, but only cached sites go on to enter
                // events, notifications and refresh.
                BCSite site = siteManager.getSite(siteID);
                if (site != null) {
                    rangedSites.add(site);

                    // Fire the entered event, or update the beacons if the monitor is already in the site
                    BCSiteActivityMonitor activityMonitor = siteManager.activityMonitors.get(site.getSiteID());
                    // Monitors are created lazily, one per site ID, the first time that site's
                    // beacons are ranged.
                    if (activityMonitor == null) {
                        activityMonitor = new BCSiteActivityMonitor(site.getSiteID());
                        siteManager.activityMonitors.put(site.getSiteID(), activityMonitor);
                    }

                    // If the monitor is already inside, no enter event fires again. The beacons
                    // are only updated further down.
                    if (activityMonitor.getSiteState() != BCSite.BCSiteState.BC_SITE_STATE_INSIDE) {
                        // Only enter the site if at least one ranged beacon has a known proximity
                        boolean areAllBeaconsUnknownProximity = true;
                        // This scans only this site's beacons, so a known proximity from another
                        // site does not count.
                        for (BCBeacon beacon : beaconsByEnteredSiteID) {
                            if (beacon.getProximity() != BCBeacon.BCProximity.BC_PROXIMITY_UNKNOWN) {
                                areAllBeaconsUnknownProximity = false;
                                break;
                            }
                        }

                        // With two beacons both at UNKNOWN proximity, no enter event fires this
                        // round. The ranged beacons are still set and a refresh is still
                        // requested.
                        if (!areAllBeaconsUnknownProximity) {
                            BCLog.Log.d("BCSiteManager", "Did ENTER site " + site.getName() + ":" + site.getSiteID());
                            activityMonitor.enteredSite();
                            ValteNorSDKService.didEnterSite();

                            if (siteManager.microLocationListener != null) {
                                siteManager.microLocationListener.onDidEnterSite(site);
                            }

                            if (siteManager.zoneSiteCallback != null) {
                                siteManager.zoneSiteCallback.onSiteEntered(site);
                            }
                        }
                    }

                    // Runs whether or not the enter event fired, so an inside monitor always holds
                    // this round's beacons.
                    activityMonitor.setRangedBeacons(beaconsByEnteredSiteID);

                    if (siteManager.localNotificationListener != null) {
                        siteManager.localNotificationListener.fireNotification(site, beaconsByEnteredSiteID);
                    }
                    // This may queue a batch fetch of all sites if the whole cache is stale, or a
                    // fetch of this one site if it alone is stale.
                    siteManager.refreshSite(siteID);
                }
            }
        }

        // Clear the ranged beacons of activity monitors whose site had no beacons ranged.
        for (BCSiteActivityMonitor activityMonitor : siteManager.activityMonitors.values()) {
            // Monitors whose site had a group were updated above. This gives the rest an empty
            // list but leaves their site state unchanged, since only expiry triggers an exit.
            List<BCBeacon> rangedBeacons = new ArrayList<>();
            if ((rangedBeacons = beaconsGroupedBySiteID.get(activityMonitor.getSiteID())) == null) {
                rangedBeacons = new ArrayList<>();
                activityMonitor.setRangedBeacons(rangedBeacons);
            }
        }

        // rangedSites holds only cached sites, while the map also holds uncached site IDs and the
        // empty-string group.
        if (beaconsGroupedBySiteID.size() > 0) {
            if (siteManager.microLocationListener != null) {
                siteManager.microLocationListener.onDidRangeBeaconsForSites(rangedSites, beaconsGroupedBySiteID);
            }
        }
    }
}
