/*
 * Routes region and ranging events back into a BCBeaconManager. Region requests are honored only
 * while the manager's monitoring flag is set, and each region is rebuilt with entry, exit and
 * display notification turned on. Ranging results trigger site cache checks, reach up to three
 * listeners, may enqueue one crowd-sourced settings update and then go to the exit monitor.
 */
package com.valtenor.sdk;

import java.util.Date;
import java.util.List;

class BeaconCallbacks {

    /**
     * Back-reference used to read the manager's package-private listeners, command manager and
     * crowd-source fields directly.
     */
    final BCBeaconManager manager;

    BeaconCallbacks(BCBeaconManager manager) {
        this.manager = manager;
    }

    /**
     * Ignored unless the manager's monitoring flag is set. The rebuilt region keeps fields only in
     * order: a region with major 5 and no minor uses the UUID-plus-major constructor, and a minor
     * without a major is dropped.
     */
    public void onRegionMonitoringRequested(BCBeaconRegion region) {
        if (manager.isMonitoringRegions()) {
            BCBeaconRegion updatedRegion;

            if (region.getMajor() != null && region.getMinor() != null) {
                updatedRegion = new BCBeaconRegion(region.getProximityUUIDString(), region.getMajor(), region.getMinor(), region.getIdentifier());
            } else if (region.getMajor() != null) {
                updatedRegion = new BCBeaconRegion(region.getProximityUUIDString(), region.getMajor(), region.getIdentifier());
            } else {
                updatedRegion = new BCBeaconRegion(region.getProximityUUIDString(), region.getIdentifier());
            }
            updatedRegion.setNotifyOnEntry(true);
            updatedRegion.setNotifyOnExit(true);
            updatedRegion.setNotifyEntryStateOnDisplay(true);

            manager.startMonitoringRegion(updatedRegion);
        }
    }

    /**
     * Same rebuild as onRegionMonitoringRequested, applied to each region in order; each replaces
     * any equal region already monitored.
     */
    public void onRegionsMonitoringRequested(List<BCBeaconRegion> regions) {
        if (manager.isMonitoringRegions()) {
            for (BCBeaconRegion region : regions) {
                BCBeaconRegion updatedRegion;

                if (region.getMajor() != null && region.getMinor() != null) {
                    updatedRegion = new BCBeaconRegion(region.getProximityUUIDString(), region.getMajor(), region.getMinor(), region.getIdentifier());
                } else if (region.getMajor() != null) {
                    updatedRegion = new BCBeaconRegion(region.getProximityUUIDString(), region.getMajor(), region.getIdentifier());
                } else {
                    updatedRegion = new BCBeaconRegion(region.getProximityUUIDString(), region.getIdentifier());
                }
                updatedRegion.setNotifyOnEntry(true);
                updatedRegion.setNotifyOnExit(true);
                updatedRegion.setNotifyEntryStateOnDisplay(true);

                manager.startMonitoringRegion(updatedRegion);
            }

        }
    }

    public void onBeaconsRanged(List<BCBeacon> beacons) {

        String tag = "BCBeaconManager";
        BCLog.Log.d(tag, "ranged " + beacons.size() + " beacons");
        if (beacons != null && !beacons.isEmpty()) {
            //refresh cached content for given site if necessary
            for (BCBeacon beacon : BCAccountManagerHelper.filterBySynced(beacons, true)) {
                // Only synced beacons with a site id trigger a site refresh check;
                // refreshExpiredCache decides whether anything is queued.
                if (!BCAccountManagerHelper.isBlank(beacon.getSiteID())) {
                    manager.refreshExpiredCache(beacon.getSiteID(), null, null);
                }
            }

            // Listeners run in a fixed order, site, event, then ranging, and each is skipped when
            // unset.
            if (manager.siteListener != null) {
                manager.siteListener.onDidRangeBeacons(beacons);
            }
            if (manager.eventListener != null) {
                manager.eventListener.onBeaconsRanged(beacons);
            }
            if (manager.rangingListener != null) {
                manager.rangingListener.onBeaconsRanged(beacons);
            }

            // crowd-sourced beacon updates
            if (manager.crowdSourceUpdatesEnabled == false) {
                //crowd-sourced updates are turned off
            } else if (manager.commandManager.hasCurrentCommand()) {
                //don't cycle commands if currently updating a beacon...
            } else {
                // at most one crowd_source_update every three minutes...
                Date now = new Date();
                // Three-minute cooldown: a last update 120000 ms ago is under 180000 ms and skips
                // the block, while 200000 ms ago proceeds.
                if (manager.lastCrowdSourceUpdateAt != null && (now.getTime() - manager.lastCrowdSourceUpdateAt.getTime()) < 3 * 60 * 1000) {
                    // cool down on crowd_source_update requests...
                } else {
                    List<BCBeacon> beaconsToCheck = beacons;
                    // The first ranged beacon that is cached, has a usable sync status, a nonzero
                    // RSSI above -80 (for example -79, not -80) and wants a crowd-sourced update
                    // gets a command; the loop then breaks, so at most one is enqueued per call.
                    for (BCBeacon b : beaconsToCheck) {
                        BCBeacon cachedBeacon = manager.findCachedBeacon(b);
                        if (cachedBeacon == null) {
                            continue;
                        }
                        if (cachedBeacon.getSyncStatus() == null ||
                                cachedBeacon.getSyncStatus() == BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_NOT_SYNCED ||
                                cachedBeacon.getSyncStatus() == BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_WILL_NOT_SYNC) {
                            continue;
                        }
                        if (b.getRSSI() == null || b.getRSSI() == 0 || b.getRSSI() <= -80) {
                            continue;
                        }
                        if (cachedBeacon.shouldUpdateVersionCrowdSourced(true)) {
                            BeaconSettingsUpdateCommand command = new BeaconSettingsUpdateCommand(cachedBeacon, cachedBeacon.getPeripheralIdentifier());
                            manager.commandManager.enqueueCommand(command, false);
                            // The cooldown clock moves only when a command is enqueued.
                            manager.lastCrowdSourceUpdateAt = now;
                            BCLog.Log.d("BCBeaconManager", "crowd_source_update:" + cachedBeacon.getSerialNumber() + ", ver:" + cachedBeacon.getPendingVersion());
                            break;
                        }
                    }
                }
            }
        }
        // Runs on every call that gets this far, empty lists included.
        manager.beaconExitMonitor.onScanResults(beacons);
    }
}
