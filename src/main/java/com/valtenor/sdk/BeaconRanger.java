/*
 * Scan start and stop events keep three scan ids and the tracker map up to date, and one
 * low-priority background thread reads them about once a second to report ranged beacon copies
 * with RSSI, distance estimate and proximity through the callback. onScanStarted sets the current
 * id and creates a tracker linked to the last stopped scan; onScanStopped moves the id to
 * previous, clears current and prunes the map. Every access to beaconScans synchronizes on the map
 * itself, and each scan id has its own lock. When no scan is running, the thread reports the last
 * stopped scan for a single pass, then empty lists until the next start.
 */
package com.valtenor.sdk;

import android.os.Build;

import com.valtenor.sdk.BCBeacon.BCProximity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns per-scan RSSI data into a list of ranged beacons once a second. beaconScans maps a scan id
 * to its tracker, and each tracker's previousScanId is the key of an earlier scan, so the map forms
 * chains from newer scans to older ones.
 */
final class BeaconRanger {
    /**
     * Source of the live beacon objects; devices in a tracker that it cannot resolve are skipped.
     */
    BCBeaconManager manager;
    /**
     * Receives the list after every pass, whether or not any scan data was found.
     */
    BeaconCallbacks callback;
    private Object scanIdLock = new Object();
    private volatile String currentScanId;
    private Object previousScanLock = new Object();
    private volatile String previousScanId;
    private Object pendingScanLock = new Object();
    private volatile String pendingScanId;
    /**
     * Static, so the field is shared by every BeaconRanger; startRanging creates a thread only
     * while it is null and stopRanging sets it back to null.
     */
    private static Thread rangerThread;
    /**
     * Keyed by scan id; the ranging pass, onScanStarted and onScanStopped each synchronize on this
     * map, so a pass never sees a tracker half added or pruned.
     */
    Map<String, RssiTracker> beaconScans;
    /**
     * Checked by the loop condition before every pass, so clearing it ends the thread after the
     * pass in progress.
     */
    private volatile Boolean running;
    private Runnable rangingTask;

    /**
     * The task is only built here; it runs once startRanging starts a thread, after the
     * assignments at the end of this constructor.
     */
    public BeaconRanger(BCBeaconManager beaconManager, BeaconCallbacks beaconCallbacks) {
        rangingTask = new Runnable() {
            @Override
            public void run() {
                // Both exit conditions are set by stopRanging: the flag is cleared and the thread
                // is interrupted, which also cuts a sleep short.
                while (isRunning() && !Thread.currentThread().isInterrupted()) {
                    // Start time of the pass, used below to keep passes about one second apart.
                    long currentTime = (new Date()).getTime();
                    String scanId = getCurrentScanId();
                    // Fallback when no scan is running: the last stopped scan is used and marked
                    // pending, so the next pass sees a non-blank pending id, skips this branch and
                    // reports an empty list; onScanStarted clears the pending id again.
                    if (BCAccountManagerHelper.isBlank(scanId) && BCAccountManagerHelper.isBlank(getPendingScanId()) &&
                            !BCAccountManagerHelper.isBlank(getPreviousScanId())) {
                        scanId = getPreviousScanId();
                        setPendingScanId(scanId);
                        BCLog.Log.d("BCBeaconRanger", "Using previous scan " + scanId);
                    }
                    BCLog.Log.d("BCBeaconRanger", "app state is background?" +
                            ValteNorSDKService.getValteNorBLEScanner().isInBackground() +
                            ",screenoff:" + ValteNorSDKService.getValteNorBLEScanner().getScreenOff());

                    // Built fresh each pass; if no scan id applies it stays empty and is still
                    // delivered.
                    List<BCBeacon> nearbyBeaconsList = new ArrayList<BCBeacon>();

                    if (!BCAccountManagerHelper.isBlank(scanId)) {
                        BCLog.Log.d("BCBeaconRanger", "scanning " + scanId);

                        // The lock is held for the whole pass, so scan start and stop events wait
                        // until the list is built.
                        synchronized (beaconScans) {
                            RssiTracker beaconScanData = beaconScans.get(scanId);
                            if (beaconScanData != null) {
                                for (String deviceId : beaconScanData.rssiByDevice.keySet()) {
                                    BeaconRangeSample beaconSample = beaconScanData.rssiByDevice.get(deviceId);
                                    BCBeacon beacon = manager.getBeaconById(deviceId);
                                    if (beacon != null) {
                                        // These timestamps are set on the manager's beacon, not on
                                        // the copy, and for every resolved device, including ones
                                        // that end up left out of the list.
                                        beacon.setLastRangedAt(new Date());
                                        if (beacon.getFirstRangedAt() == null)
                                            beacon.setFirstRangedAt(new Date());

                                        // Results go on the object returned by copy() rather than
                                        // on the manager's beacon.
                                        BCBeacon memberResult = beacon.copy();
                                        // A negative RSSI counts as heard in this scan; zero, the
                                        // field's starting value, or any positive value takes the
                                        // else branch.
                                        if (beaconSample.rssi < 0) {
                                            memberResult.setRSSI(beaconSample.rssi);
                                            // The 1 m reference power comes from the beacon's own
                                            // ad data when present, else from its Apple ad data,
                                            // and is passed with the RSSI to dbToAmplitudeRatio to
                                            // get the accuracy.
                                            Integer referenceRSSI = beacon.getMeasuredPowerAt1MeterFromBCAdData();
                                            if (referenceRSSI == null)
                                                referenceRSSI = beacon.getMeasuredPowerAt1MeterFromAppleAdData();
                                            memberResult.setAccuracy(BCAccountManagerHelper.dbToAmplitudeRatio(memberResult.getRSSI(), referenceRSSI));

                                            double accuracy = memberResult.getAccuracy();
                                            BCProximity proximity = null;
                                            // Bands: above 0 and below 0.5 immediate, 0.5 up to
                                            // below 3.0 near, above 3.0 far. Zero, negative values
                                            // and exactly 3.0 fall through to unknown; for example
                                            // 2.9 gives near and 3.0 gives unknown.
                                            if (accuracy > 0 && accuracy < 0.5) {
                                                proximity = BCProximity.BC_PROXIMITY_IMMEDIATE;
                                            }
                                            else if (accuracy >= 0.5 && accuracy < 3.0) {
                                                proximity = BCProximity.BC_PROXIMITY_NEAR;
                                            }
                                            else if (accuracy > 3.0) {
                                                proximity = BCProximity.BC_PROXIMITY_FAR;
                                            }
                                            else {
                                                proximity  = BCProximity.BC_PROXIMITY_UNKNOWN;
                                            }

                                            memberResult.setProximity(proximity);
                                            nearbyBeaconsList.add(memberResult);
                                        }
                                        else {
                                            // When the beacon is not heard now, at most three
                                            // earlier scans are checked along the chain. The
                                            // beacon is reported zeroed as soon as one of them
                                            // lacks it or holds a negative smoothed RSSI;
                                            // otherwise it is left out. A scan whose own previous
                                            // scan id is blank ends the walk without being checked.
                                            if (!BCAccountManagerHelper.isBlank(beaconScanData.previousScanId)) {
                                                RssiTracker priorBeaconScanData = beaconScans.get(beaconScanData.previousScanId);
                                                // Example: for current scan C whose previous is B,
                                                // with B's previous A and A's previous blank, B is
                                                // checked, then the walk moves to A and stops there
                                                // because A's previous id is blank.
                                                for (int i = 0;
                                                     priorBeaconScanData != null && !BCAccountManagerHelper.isBlank(priorBeaconScanData.previousScanId) && i < 3;
                                                     i += 1) {
                                                    BeaconRangeSample priorSample = priorBeaconScanData.rssiByDevice.get(deviceId);
                                                    if (priorSample == null || priorSample.smoothedRssi < 0) {
                                                        // no usable sample in an earlier scan, so we zero things out
                                                        memberResult.setRSSI(0);
                                                        memberResult.setAccuracy(-1);
                                                        memberResult.setProximity(BCProximity.BC_PROXIMITY_UNKNOWN);
                                                        nearbyBeaconsList.add(memberResult);
                                                        break;
                                                    }
                                                    // Step one scan further back; a key missing from the
                                                    // map yields null and ends the loop.
                                                    priorBeaconScanData = beaconScans.get(priorBeaconScanData.previousScanId);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    BCLog.Log.d("BCBeaconRanger", "ranged " + nearbyBeaconsList.size() + " beacons");
                    // Delivered on the ranger thread after the map lock is released.
                    callback.onBeaconsRanged(BCAccountManagerHelper.sortBeacons(nearbyBeaconsList, true));

                    try {
                        // Example: a pass taking 200 ms sleeps 800 ms; a pass of 1000 ms or more
                        // starts the next one at once.
                        long executionTime = (new Date().getTime() - currentTime);
                        long sleepPeriod = 1000 - executionTime;
                        if (sleepPeriod > 0) {
                            Thread.sleep(sleepPeriod);
                        }
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that sleep cleared, so the loop condition
                        // sees it and the thread exits.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        };

        this.callback = beaconCallbacks;
        running = false;
        this.manager = beaconManager;
        beaconScans = new HashMap<String, RssiTracker>();
    }

    String getCurrentScanId() {
        synchronized (scanIdLock) {
            return currentScanId;
        }
    }

    private void setCurrentScanId(String scanID) {
        synchronized (scanIdLock) {
            currentScanId = scanID;
        }
    }

    String getPreviousScanId() {
        synchronized (previousScanLock) {
            return previousScanId;
        }
    }

    String getPendingScanId() {
        synchronized (pendingScanLock) {
            return pendingScanId;
        }
    }

    /**
     * Set by the ranging thread when it falls back to the previous scan and cleared by
     * onScanStarted.
     */
    void setPendingScanId(String scanID) {
        synchronized (pendingScanLock) {
            pendingScanId = scanID;
        }
    }

    boolean isRunning() {
        synchronized (running) {
            return running;
        }
    }

    private void setRunning(boolean run) {
        synchronized (running) {
            running = run;
        }
    }

    public final void startRanging() {
        // Below API 18 ranging does nothing.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        if (!isRunning()) {
            setRunning(true);
            // If a thread is already held in the static field, only the flag is set and no second
            // thread is created.
            if (rangerThread == null) {
                rangerThread = new Thread(rangingTask, "mBeaconRangerThread");
                rangerThread.setPriority(Thread.MIN_PRIORITY);
                rangerThread.start();
            }
        }
    }

    public final void stopRanging() {
        // Nulling the static field lets the next startRanging create a new thread; the interrupted
        // one leaves its loop once it checks the cleared flag or its interrupt flag.
        if (isRunning()) {
            setRunning(false);
            if (rangerThread != null) {
                rangerThread.interrupt();
                rangerThread = null;
            }
        }
    }

    /**
     * Blank ids are ignored. Clearing the pending id re-enables the ranging thread's one-pass
     * fallback for after this scan stops. A tracker already present for this id is kept as is.
     */
    public final void onScanStarted(String scanID, long timestamp) {
        BCLog.Log.d("BCBeaconRanger", "didStartScanning for scanID " + scanID);
        if (!BCAccountManagerHelper.isBlank(scanID)) {
            setCurrentScanId(scanID);
            setPendingScanId(null);

            synchronized (beaconScans) {
                RssiTracker beaconScansData = beaconScans.get(scanID);
                if (beaconScansData == null) {
                    // The new tracker's previous link is the last stopped scan, which forms the
                    // chain the ranging thread walks.
                    String previousBeaconScansKey = getPreviousScanId();
                    RssiTracker previousScan = null;
                    beaconScansData = new RssiTracker(scanID, previousBeaconScansKey, new Date(timestamp));
                    if(!BCAccountManagerHelper.isBlank(previousBeaconScansKey))
                        previousScan = beaconScans.get(previousBeaconScansKey);
                    if (previousScan != null && previousScan.startedAt != null) {
                        // Example: if the previous scan started at 0 ms and this one at 61000 ms,
                        // the whole map is cleared, leaving this tracker alone; at 60000 ms the
                        // difference is not above the limit and the previous scan's data is merged
                        // in.
                        if (timestamp - previousScan.startedAt.getTime() > 60000L)
                            beaconScans.clear();
                        else
                            beaconScansData.merge(previousScan);
                    }
                    beaconScans.put(scanID, beaconScansData);
                }
            }
        }
    }

    /**
     * Blank ids are ignored; any other id becomes the previous scan id even when no tracker exists
     * for it.
     */
    public final void onScanStopped(String scanID, long timestamp) {
        if (!BCAccountManagerHelper.isBlank(scanID)) {
            synchronized (beaconScans) {
                RssiTracker beaconScanData = beaconScans.get(scanID);
                if (beaconScanData != null) {
                    Date scanEndDate = new Date(timestamp);
                }

                // No setter exists for the previous id, so it is written here under its own lock.
                synchronized (previousScanLock) {
                    previousScanId = scanID;
                }
                // With current cleared, the next ranging pass falls back to this scan unless a new
                // scan starts first.
                setCurrentScanId(null);

                // Example: with six trackers and chain F to E to D, where D's previous id is
                // blank, stopping F removes D and leaves five.
                beaconScanData = beaconScans.get(scanID);
                // With more than five trackers, this walks the scan's chain to its oldest
                // reachable entry (blank previous id, or one missing from the map) and removes that
                // one. At most one entry is removed per call.
                while (beaconScanData != null && beaconScans.size() > 5) {
                    if (BCAccountManagerHelper.isBlank(beaconScanData.previousScanId)) {
                        beaconScans.remove(beaconScanData.scanId);
                        break;
                    } else if (beaconScans.get(beaconScanData.previousScanId) == null) {
                        beaconScans.remove(beaconScanData.scanId);
                        break;
                    }

                    beaconScanData = beaconScans.get(beaconScanData.previousScanId);
                }
            }
        }
    }
}
