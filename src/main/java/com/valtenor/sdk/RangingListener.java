/*
 * When visit tracking is active, turns one batch of ranged beacons into visit updates in the
 * tracker's shared visits map, which is keyed by serial number. A beacon that already has a visit
 * resumes it if needed and refines its closest distance and closest-proximity entry and exit data.
 * A beacon with a serial number and a known proximity but no visit starts a new one. After the
 * loop, new visits are reported together, the micro-location listener is told which serials just
 * began, and every active visit seen in this batch gets a fresh last-ranged time and background
 * flag.
 */
package com.valtenor.sdk;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Receives ranged beacons from the beacon manager and updates the tracker's visits.
 */
class RangingListener {

    /**
     * Supplies the visits map, reporter, location and identity providers and foreground check used
     * below; VisitTracker's expiry handling removes entries from the same map.
     */
    final VisitTracker tracker;
    public RangingListener(VisitTracker tracker) {
        this.tracker = tracker;
    }

    public void onBeaconsRanged(List<BCBeacon> scannedBeacons) {
        // While inactive the batch is dropped whole: no visit is created or changed and no
        // listener is called.
        if (!tracker.getActive()) {
            return;
        }

        Date now = new Date();
        // Collects this batch's beacons by serial number for the final pass; if a serial appears
        // twice in one batch, the later beacon wins.
        Map<String, BCBeacon> rangedCacheableBeaconMap = new HashMap<>();
        List<BCBeaconVisit> newVisits = new ArrayList<>();
        List<String> visitBeaconStrings = new ArrayList<>();

        // update existing visits and start new visit
        for (BCBeacon scannedBeacon : scannedBeacons) {
            BCBeacon.BCProximity scannedProximity = scannedBeacon.getProximity();

            final BCBeaconVisit existingVisit = tracker.visits.get(scannedBeacon.getSerialNumber());
            if (null != existingVisit) {
                // visited before, update
                if (!existingVisit.isCurrentlyVisiting()) {
                    // Only a visit that had stopped is reported here, one at a time, while new
                    // visits are reported in a batch further down.
                    existingVisit.setIsCurrentlyVisiting(true);
                    tracker.visitReporter.reportVisit(existingVisit);

                    BCLog.Log.d("BCVisitTracker", "did resume beacon visit " +
                            existingVisit.getSerialNumber());
                }
                existingVisit.setVerificationStatusID(scannedBeacon.getVerificationStatus().getValue());
                // This value may be null, so check
                if(scannedBeacon.getBeaconMode() != null) {
                    existingVisit.setBeaconModeID(scannedBeacon.getBeaconMode().getBeaconModeID());
                }
                // Negative accuracy values are treated as no reading, and only a smaller distance
                // replaces CDist. For example, a stored 2.0 and a scanned 1.5 give 1.5, while a
                // scanned -1 leaves 2.0.
                if ((scannedBeacon.getAccuracy() > -0.5) && ((existingVisit.getCDist() == null) ||
                        (scannedBeacon.getAccuracy() < existingVisit.getCDist()))) {
                    existingVisit.setCDist(scannedBeacon.getAccuracy());
                    existingVisit.setDeviceWasClosestAt(now);
                    existingVisit.setRSSIWhenDeviceWasClosest(scannedBeacon.getRSSI());
                }
                // A lower proximity value is closer. Moving closer restarts the entry time and
                // clears the exit, so a later move away can be recorded again.
                if (scannedProximity.getVaue() < existingVisit.getCProx().getVaue() && (scannedProximity != BCBeacon.BCProximity.BC_PROXIMITY_UNKNOWN)) {
                    // updating CProx to closer Proximity
                    existingVisit.setEnteredCProxAt(now);
                    existingVisit.setExitedCProxAt(null);
                    existingVisit.setCProx(scannedProximity);
                    existingVisit.setRSSIWhenCProxEntered(scannedBeacon.getRSSI());
                } else if (existingVisit.getExitedCProxAt() == null) {
                    // This runs only while no exit is stored, so the first move away or to unknown
                    // sets the exit time, and later ones keep it.
                    if ((scannedProximity.getVaue() > existingVisit.getCProx().getVaue()) || (scannedProximity == BCBeacon.BCProximity.BC_PROXIMITY_UNKNOWN)) {
                        existingVisit.setExitedCProxAt(now);
                        existingVisit.setRSSIWhenCProxExited(scannedBeacon.getRSSI());
                    }
                }
            } else if ((scannedProximity != BCBeacon.BCProximity.BC_PROXIMITY_UNKNOWN) && (scannedBeacon.getSerialNumber() != null)) {
                // visit does not exist before and this is a valid visit
                Date visitBeganAt = new Date();
                // Values missing from the ad data are stored as they come; the battery level is
                // parsed only when not blank, and a non-numeric value throws from parseInt.
                String version = scannedBeacon.getStringFromValteNorAdDataForKey("BC_VALTENOR_AD_DATA_VERSION_KEY");
                String firmwareVersion = scannedBeacon.getStringFromValteNorAdDataForKey("BC_VALTENOR_AD_DATA_FIRMWARE_VERSION_KEY");
                String batteryLevel = scannedBeacon.getStringFromValteNorAdDataForKey("BC_VALTENOR_AD_DATA_BATTERY_LEVEL_KEY");

                BCBeaconVisit newVisit = new BCBeaconVisit();
                newVisit.setBeaconVisitID(UUID.randomUUID().toString());
                // visit properties
                newVisit.setProximityUUIDString(scannedBeacon.getProximityUUIDString());
                newVisit.setBluetoothAddress(scannedBeacon.getBluetoothAddress());
                newVisit.setMajor(scannedBeacon.getMajor());
                newVisit.setMinor(scannedBeacon.getMinor());
                newVisit.setVersion(version);
                newVisit.setSerialNumber(scannedBeacon.getSerialNumber());
                newVisit.setSDKVersion("1.13.8");
                newVisit.setFirmwareVersion(firmwareVersion);
                if (!BCAccountManagerHelper.isBlank(batteryLevel)) {
                    newVisit.setBatteryLevel(Integer.parseInt(batteryLevel));
                }
                newVisit.setSiteID(scannedBeacon.getSiteID());
                newVisit.setLocation(tracker.locationProvider.getLastKnownLocation());
                newVisit.setDeviceUUID(tracker.deviceSession.getDeviceId());
                newVisit.setSessionUUID(tracker.deviceSession.getFallbackId());

                // One timestamp is shared by the start, the first closest-proximity entry and the
                // closest-distance time, so a new visit begins inside its first proximity.
                newVisit.setBeganAt(visitBeganAt);
                newVisit.setRSSIWhenVisitBegan(scannedBeacon.getRSSI());
                newVisit.setRSSIWhenVisitEnded(null); // visit cannot be ended at the start
                newVisit.setCProx(scannedBeacon.getProximity());
                newVisit.setEnteredCProxAt(visitBeganAt);
                newVisit.setRSSIWhenCProxEntered(scannedBeacon.getRSSI());
                newVisit.setExitedCProxAt(null);
                newVisit.setRSSIWhenCProxExited(null);
                newVisit.setDeviceWasClosestAt(visitBeganAt);
                newVisit.setCDist(scannedBeacon.getAccuracy());
                newVisit.setRSSIWhenDeviceWasClosest(scannedBeacon.getRSSI());
                newVisit.setLastRangedAt(scannedBeacon.getLastDiscoveredAt());
                newVisit.setEndedAt(null);
                // checkAppInForeground may also post a foreground report when the app's foreground
                // state has changed.
                newVisit.setBeganInBackground(!tracker.checkAppInForeground());
                // This value may be null
                if(scannedBeacon.getBeaconMode() != null) {
                    newVisit.setBeaconModeID(scannedBeacon.getBeaconMode().getBeaconModeID());
                }

                newVisit.setIsCurrentlyVisiting(true);

                // add to current monitored active visit
                tracker.visits.put(newVisit.getSerialNumber(), newVisit);
                newVisits.add(newVisit);

                // append to visit string list
                visitBeaconStrings.add(scannedBeacon.getSerialNumber());

                BCLog.Log.d("BCVisitTracker", "did begin beacon visit " + newVisit.getSerialNumber());
            }
            // always cache the ranged beacon, even when its visit is not active
            if (scannedBeacon.getSerialNumber() != null) {
                // Beacons without a visit are cached too, but the final pass only reads entries
                // for active visits.
                rangedCacheableBeaconMap.put(scannedBeacon.getSerialNumber(), scannedBeacon);
            }
        }

        // report these newly started visit
        if (newVisits.size() > 0) {
            // Visits begun in this batch go out in one call, after every scanned beacon is
            // handled.
            tracker.visitReporter.reportVisits(newVisits);
        }

        // let the listener know about the beacons whose visits just began
        if (tracker.microLocationListener != null) {
            // This call is made even when the list is empty.
            tracker.microLocationListener.onBeaconsEntered(visitBeaconStrings);
        }

        // update active visits
        for (BCBeaconVisit activeVisit : tracker.visits.values()) {
            // Active visits not ranged in this batch keep their old last-ranged time; ending them
            // is left to the expiry listener in VisitTracker.
            if (activeVisit.isCurrentlyVisiting()) {
                BCBeacon rangedCacheableBeacon = rangedCacheableBeaconMap.get(activeVisit.getSerialNumber());
                if (null != rangedCacheableBeacon) {
                    // beacon was ranged in this batch: update the last ranged time and background status
                    activeVisit.setLastRangedAt(rangedCacheableBeacon.getLastDiscoveredAt());
                    activeVisit.setEndedInBackground(!tracker.checkAppInForeground());
                }
            }
        }
    }
}
