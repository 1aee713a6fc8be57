package com.valtenor.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks one visit per beacon serial number. Ranging starts or resumes visits, and expiry ends
 * them. Ended visits are queued for sync and reported.
 */
class VisitTracker {
    IdentityProvider deviceSession;
    LocationProvider locationProvider;
    /**
     * Access to single instance of the sync manager in {@link ServiceLocator}.
     */
    private UploadQueueManager visitStore;
    private ExpiryListener expiryListener;
    private IValteNorSDKServiceCallback serviceCallback;
    /**
     * Access to the single instance of our beacon manager in {@link ServiceLocator}.
     */
    private BCBeaconManager beaconManager;
    /**
     * If visit tracking is active, only then are visit detected.  Default = false
     */
    private volatile Boolean active;
    /**
     * Current series of visits
     */
    Map<String, BCBeaconVisit> visits;
    /**
     * Visit reporter obtained from {@link ServiceLocator}.
     */
    BeaconStore visitReporter;
    /**
     * Micro-location monitoring utility.
     */
    MicroLocationListener microLocationListener;
    /**
     * Receives ranged beacons from the beacon manager.
     */
    private RangingListener rangingListener = new RangingListener(this);
    /**
     * A flag to indicate whether application is in the foreground or not. Used to determine BCBeaconVisit.beganInBackground/endedInBackground.
     */
    private volatile Boolean appInForeground;
    private final Object appInForegroundLock = new Object();

    public VisitTracker() {
        expiryListener = new ExpiryListener() {

          @Override
          public void onBeaconsExpired(List<String> expiredBeaconStrings) {
            List<BCBeaconVisit> endedVisits = new ArrayList<>();
            List<String> exitedBeacons = new ArrayList<>();
            // Ending and removal both happen while holding the visits lock. Serial strings that
            // have no visit in the map are ignored.
            synchronized (visits) {
              for (String expiredBeaconString : expiredBeaconStrings) {
                BCBeaconVisit activeVisit = visits.get(expiredBeaconString);
                if (activeVisit != null) {
                  // Only a visit still in progress is ended and reported. A visit that had already
                  // stopped is just removed.
                  if (activeVisit.isCurrentlyVisiting()) {
                    endedVisits.add(activeVisit);
                  }
                  exitedBeacons.add(expiredBeaconString);
                }
              }
              endVisits(endedVisits);
              // removing these visits from the dictionary
              for (String expiredBeaconString : exitedBeacons) {
                visits.remove(expiredBeaconString);
                BCLog.Log.d("BCVisitTracker", "did expire beacon visit " + expiredBeaconString);
              }
            }
            // The listener is called after the lock is released. It can receive an empty list.
            if (microLocationListener != null) {
              microLocationListener.onBeaconsExited(exitedBeacons);
            }
          }
        };
        serviceCallback = new IValteNorSDKServiceCallback() {

            @Override
            public void onDidEnterBackground() {

            }

            @Override
            public void onDidEnterForeground() {

            }

            @Override
            public void onDidEnterASite() {

            }

            @Override
            public void onDidExitAllSites() {

            }

            @Override
            public void onDidStartService() {
              // Recovery reloads rows that are still open, or that ended but were ranged within
              // the last 40000 ms (40 s). Rows come oldest first, so a later row for the same
              // serial overwrites an earlier one in the map.
              BCLog.Log.d("BCVisitTracker", "onDidStartService");
              // recover visits
              List<BCBeaconVisit> recentlyActiveStoredVisits = BCBeaconVisit.getStoredVisitsForSelection(
                  "endedAt is null or (lastRangedAt > ? and endedAt is not null) order by lastRangedAt asc",
                  new String[] { String.valueOf(new Date().getTime() - 40000L) });
              for (BCBeaconVisit storedVisit : recentlyActiveStoredVisits) {
                  // Rows without a serial are skipped because the map is keyed by serial.
                  if (storedVisit.getSerialNumber() != null) {
                      // An ended visit that was ranged inside the window is marked as currently
                      // visiting again. Its stored endedAt is kept.
                      if(storedVisit.getEndedAt() != null) {
                          storedVisit.setIsCurrentlyVisiting(true);
                      }
                      visits.put(storedVisit.getSerialNumber(), storedVisit);
                  }
              }
              // Visits that ended but were never ranged, or that ended after their last post, are
              // queued again for sync.
              List<BCBeaconVisit> storedVisits = BCBeaconVisit.getStoredVisitsForSelection("(endedAt is not null and " +
                  "lastRangedAt is null) or endedAt > lastPostedAt", null);
              // Try to re-add any old visits to sync queue
              for (BCBeaconVisit storedVisit : storedVisits) {
                  if (storedVisit.getSerialNumber() != null) {
                      visitStore.enqueueVisit(storedVisit);
                  }
              }
            }

            @Override
            public void onDidStopService() {

            }

            @Override
            public void onScanStart(String scanSessionUuidString, long startTimeMillis) {

            }

            @Override
            public void onScanStop(String scanSessionUuidString, long stopTimeMillis) {

            }

            @Override
            public void onScanResult(String scanResultJsonEncoded) {

            }

            @Override
            public void onDidFailWithError(BCError error) {

            }

        };
        // do not start tracking until it is fully initialized
        active = false;
        // ConcurrentHashMap rejects null keys, so every key must be a non-null serial number.
        visits = new ConcurrentHashMap<>();
        deviceSession = ServiceLocator.Holder.INSTANCE.getIdentityProvider();
        visitStore = ServiceLocator.Holder.INSTANCE.getSensorManager();
        locationProvider = ServiceLocator.Holder.INSTANCE.getLocationProvider();
        visitReporter = ServiceLocator.Holder.INSTANCE.getStorage();
        appInForeground = false;
        // The callback is registered only after visits and visitStore are set, because
        // onDidStartService uses both.
        ValteNorSDKService.registerValteNorSDKServiceCallback(getClass().getName(), serviceCallback);
        beaconManager = ServiceLocator.Holder.INSTANCE.getBeaconManager();
        beaconManager.setRangingListener(rangingListener);
        // Reports foreground once at construction, counting from the start of the previous month.
        visitReporter.reportForeground(DateFormatUtils.getPreviousMonthStart());
        ServiceLocator.Holder.INSTANCE.getBeaconExitMonitor().addListener(getClass().getName(), expiryListener);
    }

    final boolean getActive() {
        synchronized (active) {
            return active;
        }
    }

    /**
     * @param value True to enable visit tracking, false to disable.
     */
    public final void setActive(boolean value) {
        synchronized (active) {
            active = value;
        }
    }

    /**
     * Sets the listener that is informed about beacons entered and exited.
     * @param listener The listener.
     */
    public final void setMicroLocationListener(MicroLocationListener listener) {
        microLocationListener = listener;
    }

    /**
     * Checks whether the app is in the foreground and reports when it comes to the foreground.
     * @return True if the app is in the fore-ground.
     */
    final boolean checkAppInForeground() {
        synchronized (appInForegroundLock) {
            // verifying application is in the foreground/background
            BaseBLEScanner bcScanner = ValteNorSDKService.getValteNorBLEScanner();
            // With no scanner available, the last known value is returned unchanged.
            if(bcScanner != null) {
                boolean inForeground = !bcScanner.isInBackground();
                // Foreground is reported only on a change from background to foreground. The
                // report is posted to the main thread.
                if (inForeground != appInForeground) {
                    appInForeground = inForeground;
                    if(appInForeground) {
                        BCLog.Log.d("BCVisitTracker", "mIsAppInForeground " + "" + appInForeground);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                visitReporter.reportForeground(DateFormatUtils.getPreviousMonthStart());
                            }
                        });
                    }
                }
            }
            return appInForeground;
        }
    }

    /**
     * Ends the given visits, queues each for sync and reports them.
     * @param endedVisits A list of currently running visits to terminate.
     */
    private void endVisits(List<BCBeaconVisit> endedVisits) {
        // Each visit gets its own end time and background flag. When called from the expiry
        // listener, this runs with the visits lock held.
        for (BCBeaconVisit visit : endedVisits) {
            visit.setIsCurrentlyVisiting(false);
            visit.setEndedAt(new Date());
            visit.setEndedInBackground(!checkAppInForeground());
            BCLog.Log.d("BCVisitTracker", "ended beacon visit " +
                    visit.getSerialNumber());
            visitStore.enqueueVisit(visit);
        }
        // All ended visits are reported as one batch, even when the list is empty.
        visitReporter.reportVisits(endedVisits);
    }
}
