/*
 * Caches beacons in memory under generated ids, with two index maps that resolve a Bluetooth
 * address or an iBeacon key to that id, and keeps the cache in step with server data.
 * processAdvertisement parses raw ad data, matches it against memory or the beacon store, caches
 * new beacons and queues nearby syncs on beaconSyncer. Sync results come back through
 * cacheRangedBeacons, which merges API properties, saves synced beacons and advances per-site and
 * app-wide times. The two app-wide times sit behind static read-write locks and are persisted to
 * shared preferences so a new instance can restore them.
 */
package com.valtenor.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * BeaconCallbacks, created in the constructor, holds a reference back to this instance and reads
 * its package-private listener, crowd-source and command fields directly.
 */
class BCBeaconManager {

    /**
     * Static, so every instance shares this lock; it guards only lastCacheRefreshAt through the
     * getter and setter below.
     */
    private static final ReentrantReadWriteLock refreshLock = new ReentrantReadWriteLock();

    private static final Lock refreshReadLock = refreshLock.readLock();

    private static final Lock refreshWriteLock = refreshLock.writeLock();

    /**
     * Also static and shared; guards only latestModifiedAt.
     */
    private static final ReentrantReadWriteLock modifiedLock = new ReentrantReadWriteLock();

    private static final Lock modifiedReadLock = modifiedLock.readLock();

    private static final Lock modifiedWriteLock = modifiedLock.writeLock();

    /**
     * When the last full app-wide sync was recorded; null after a reset or when nothing was
     * persisted, which makes isAllBeaconsCacheExpired report true.
     */
    private volatile Date lastCacheRefreshAt;

    /**
     * Newest modifiedAt seen across synced beacons, carried from one full sync to the next and
     * handed to enqueueAllBeaconsForApp.
     */
    private volatile Date latestModifiedAt;

    /**
     * Gate checked by BeaconCallbacks before region monitoring requests are honored; starts false.
     */
    private volatile Boolean monitoringRegions;

    /**
     * Makes startDiscoveringBeacons and stopDiscoveringBeacons run their bodies only on a real
     * state change.
     */
    private volatile Boolean discoveringBeacons;

    private BCBeaconRegion defaultRegion;

    /**
     * Primary cache; keys are random uppercase UUID strings made in cacheBeacon, so they exist
     * only in memory and are made anew after a clear.
     */
    private Map<String, BCBeacon> beaconsById;

    /**
     * iBeacon key to cache id; a beacon may be indexed here, in idByBluetoothAddress, or in both,
     * all pointing at the same id.
     */
    private Map<String, String> idByIBeaconKey;

    private Map<String, String> idByBluetoothAddress;

    /**
     * Each monitored region with its state; startMonitoringRegion replaces an entry with fresh
     * state.
     */
    private Map<BCBeaconRegion, RegionState> monitoredRegions;

    /**
     * Newest modifiedAt per site id, passed to enqueueBeaconsInSite; may have no entry for a site
     * that has had no synced beacons.
     */
    private Map<String, Date> siteModifiedAt;

    /**
     * When each site was last refreshed, compared with the configured cache refresh interval in
     * isSiteCacheExpired.
     */
    private Map<String, Date> siteFetchedAt;

    /**
     * Only cleared here, under its own monitor, in stopDiscoveringBeacons.
     */
    private Map<String, BCBeacon> rangedBeacons;

    private BeaconStore beaconStore;

    private DownloadOperationManager beaconSyncer;

    private BCBeaconRegionManager regionManager;

    private Map<String, Date> rangeTimestamps;

    private BeaconRanger scanner;

    private BeaconCallbacks callbacks;

    SiteListener siteListener;

    BeaconRangeHandler eventListener;

    RangingListener rangingListener;

    BeaconExitMonitor beaconExitMonitor;

    /**
     * Time of the last enqueued crowd-sourced update; BeaconCallbacks skips new ones for three
     * minutes after it.
     */
    Date lastCrowdSourceUpdateAt;

    /**
     * Null below API 18 (JELLY_BEAN_MR2), so each command method in this class checks it first.
     */
    BeaconCommandManager commandManager;

    /**
     * Read once from settings in the constructor.
     */
    boolean crowdSourceUpdatesEnabled;

    /**
     * Fetched lazily and only once the service context exists; until then this returns null and
     * the next call tries again, so each caller checks for null.
     */
    private BeaconStore getBeaconStore() {
        if (beaconStore == null && ValteNorSDKService.getServiceContext() != null) {
            beaconStore = ServiceLocator.Holder.INSTANCE.getStorage();
        }
        return beaconStore;
    }

    final boolean isMonitoringRegions() {
        synchronized (monitoringRegions) {
            return monitoringRegions;
        }
    }

    private void setMonitoringRegions(boolean monitoringRegions) {
        synchronized (this.monitoringRegions) {
            this.monitoringRegions = monitoringRegions;
        }
    }

    private boolean isDiscoveringBeacons() {
        synchronized (discoveringBeacons) {
            return discoveringBeacons;
        }
    }

    private void setDiscoveringBeacons(boolean discoveringBeacons) {
        synchronized (this.discoveringBeacons) {
            this.discoveringBeacons = discoveringBeacons;
        }
    }

    /**
     * Returns the stored Date instance itself, read under the shared read lock.
     */
    public final Date getLastCacheRefreshAt() {
        refreshReadLock.lock();
        try {
            return lastCacheRefreshAt;
        } finally {
            refreshReadLock.unlock();
        }
    }

    private void setLastCacheRefreshAt(Date dateLastCacheRefreshAt) {
        refreshWriteLock.lock();
        try {
            lastCacheRefreshAt = dateLastCacheRefreshAt;
        } finally {
            refreshWriteLock.unlock();
        }
    }

    /**
     * Persists both times as epoch milliseconds in the app's package-named preferences, writing 0
     * for null; the constructor turns 0 back into null. Without a service context it logs and
     * writes nothing, and commit() writes synchronously on the calling thread.
     */
    private static void saveLastCacheRefresh(Date lastCacheRefreshAt, Date latestModifiedAt) {
        String TAG = "BCBeaconManager";
        Context ctx = ValteNorSDKService.getServiceContext();
        if (ctx == null) {
            BCLog.Log.d(TAG, "saveLastCacheRefreshForAllBeaconsForApp ctx is null");
            return;
        }
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences preferences = ctx.getSharedPreferences(ctx.getPackageName(), 0);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putLong("BC_LAST_CACHE_REFRESH_AT_FOR_ALL_BEACONS_FOR_APP",
                lastCacheRefreshAt == null ? 0 : lastCacheRefreshAt.getTime());
        prefsEditor.putLong("BC_LATEST_MODIFIED_BEACON_AT_FOR_ALL_BEACONS_FOR_APP",
                latestModifiedAt == null ? 0 : latestModifiedAt.getTime());
        prefsEditor.commit();
    }

    public final Date getLatestModifiedBeaconAt() {
        modifiedReadLock.lock();
        try {
            return latestModifiedAt;
        } finally {
            modifiedReadLock.unlock();
        }
    }

    private void setLatestModifiedBeaconAt(Date dateLatestModifiedAt) {
        modifiedWriteLock.lock();
        try {
            latestModifiedAt = dateLatestModifiedAt;
        } finally {
            modifiedWriteLock.unlock();
        }
    }

    /**
     * Built once and reused, so startMonitoringDefaultRegion and stopMonitoringDefaultRegion pass
     * the same key object to monitoredRegions.
     */
    private BCBeaconRegion getDefaultRegion() {
        if (defaultRegion == null) {
            // Fixed proximity UUID and identifier; entry and exit notification are turned on
            // before first use.
            defaultRegion = new BCBeaconRegion("61687109-905F-4436-91F8-E602F514C96D", "com.valteNor.beaconRegion1");
            defaultRegion.setNotifyOnEntry(true);
            defaultRegion.setNotifyOnExit(true);
        }
        return defaultRegion;
    }

    /**
     * Callbacks is created first because both the scanner and the region manager listener take it.
     * Persisted cache times are restored last; without a service context the constructor returns
     * early and both stay null, so the app-wide cache counts as expired.
     */
    public BCBeaconManager() {

        callbacks = new BeaconCallbacks(this);

        this.monitoringRegions = false;
        discoveringBeacons = false;

        scanner = new BeaconRanger(this, callbacks);

        beaconsById = new ConcurrentHashMap<>();
        idByIBeaconKey = new ConcurrentHashMap<>();
        idByBluetoothAddress = new ConcurrentHashMap<>();
        monitoredRegions = new ConcurrentHashMap<>();
        siteModifiedAt = new ConcurrentHashMap<>();
        siteFetchedAt = new ConcurrentHashMap<>();
        rangeTimestamps = new ConcurrentHashMap<>();
        rangedBeacons = new ConcurrentHashMap<>();

        beaconSyncer = ServiceLocator.Holder.INSTANCE.getMonitor();
        regionManager = ServiceLocator.Holder.INSTANCE.getBeaconRegionManager();
        regionManager.setListener(callbacks);
        beaconExitMonitor = ServiceLocator.Holder.INSTANCE.getBeaconExitMonitor();

        crowdSourceUpdatesEnabled = ServiceLocator.Holder.INSTANCE.getSettings().isCrowdSourceBeaconUpdates();

        // Commands need API 18 (JELLY_BEAN_MR2) or newer; below it commandManager stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            commandManager = new BeaconCommandManager();
        }

        //populate persisted cache sync times...
        String TAG = "BCBeaconManager";
        Context ctx = ValteNorSDKService.getServiceContext();
        if (ctx == null) {
            BCLog.Log.d(TAG, "restoreLastCacheRefreshForAllBeaconsForApp ctx is null");
            return;
        }
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), 0);
        // A stored 0 means never refreshed or reset, and is mapped to null rather than to the
        // epoch.
        long lastCacheRefreshMs = prefs.getLong("BC_LAST_CACHE_REFRESH_AT_FOR_ALL_BEACONS_FOR_APP", 0);
        Date lastCacheRefreshAt = null;
        if (lastCacheRefreshMs != 0) {
            lastCacheRefreshAt = new Date(lastCacheRefreshMs);
            BCLog.Log.d(TAG, "restoreLastCacheRefreshForAllBeaconsForApp date:" + lastCacheRefreshAt.toString());
        }
        // Goes through the locked setter, like every other write of this field.
        setLastCacheRefreshAt(lastCacheRefreshAt);
        long lastestModifiedMs = prefs.getLong("BC_LATEST_MODIFIED_BEACON_AT_FOR_ALL_BEACONS_FOR_APP", 0);
        Date latestModifiedAt = null;
        if (lastestModifiedMs != 0) {
            latestModifiedAt = new Date(lastestModifiedMs);
        }
        setLatestModifiedBeaconAt(latestModifiedAt);
    }

    public final void setSiteListener(SiteListener listener) { this.siteListener = listener; }

    public final void setEventListener(BeaconRangeHandler listener) { this.eventListener = listener; }

    public final void setRangingListener(RangingListener listener) { this.rangingListener = listener; }

    /**
     * Ranging starts only if Bluetooth is on at this moment, but the discovering flag is set
     * either way, so a repeat call returns without touching the scanner. With
     * cacheAllBeaconsForApp on and the app-wide cache expired, a full sync is queued from the
     * latest known modified time.
     */
    public final void startDiscoveringBeacons() {
        if (!isDiscoveringBeacons()) {
            String TAG = "BCBeaconManager";
            BCLog.Log.d(TAG, "startDiscoveringBeacons");

            if (isBluetoothEnabled()) {
                scanner.startRanging();
            }
            setDiscoveringBeacons(true);
            if (isAutoRefreshEnabled()) {
                if (isAllBeaconsCacheExpired()) {
                    beaconSyncer.enqueueAllBeaconsForApp(getLatestModifiedBeaconAt());
                }
            }
        }
    }

    /**
     * Tears down everything discovery built: ranging, the three beacon maps, per-site times and
     * RSSI bookkeeping. Both app-wide times are nulled in memory and stored as 0, so the next
     * startDiscoveringBeacons finds the cache expired and queues a full sync when auto-refresh is
     * on. The site listener hears onReset only after the state is cleared.
     */
    public final void stopDiscoveringBeacons() {
        if (isDiscoveringBeacons()) {
            scanner.stopRanging();
            beaconsById.clear();
            idByIBeaconKey.clear();
            idByBluetoothAddress.clear();
            setLastCacheRefreshAt(null);
            setLatestModifiedBeaconAt(null);
            saveLastCacheRefresh(null, null);
            siteFetchedAt.clear();
            siteModifiedAt.clear();
            synchronized (rangedBeacons) {
                rangedBeacons.clear();
                BCLog.Log.d("BCBeaconManager", "rangedbeacons - cleard");
            }
            rangeTimestamps.clear();
            setDiscoveringBeacons(false);
            BCLog.Log.d("BCBeaconManager", "Stopped discovering beacons.");
            if (siteListener != null) {
                siteListener.onReset();
            }
        }
    }

    /**
     * getDefaultAdapter returns null on devices without Bluetooth, which counts as disabled here.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return (adapter == null) ? false : adapter.isEnabled();
    }

    public final void startMonitoringDefaultRegion() {
        startMonitoringRegion(getDefaultRegion());
    }

    /**
     * Removes only the map entry; the region object is kept for a later start.
     */
    public final void stopMonitoringDefaultRegion() {
        BCBeaconRegion region = getDefaultRegion();
        monitoredRegions.remove(region);
    }

    /**
     * Only sets the flag; regions are added when BeaconCallbacks receives monitoring requests,
     * which it ignores while the flag is false.
     */
    public final void startMonitoringRegions() {
        setMonitoringRegions(true);
    }

    /**
     * Clearing the flag leaves regions already in monitoredRegions in place.
     */
    public final void stopMonitoringRegions() {
        setMonitoringRegions(false);
    }

    /**
     * Returns a copy, so callers may iterate while the cache changes, and changes to the list do
     * not reach the cache.
     */
    public final List<BCBeacon> getAllBeacons() {
        return new ArrayList<>(beaconsById.values());
    }

    public final BCBeacon getBeaconById(String beaconId) {
        return beaconsById.get(beaconId);
    }


    /**
     * Two-step lookup through idByBluetoothAddress then beaconsById; a blank address, an unindexed
     * address or an id with no beacon all give null.
     */
    public final BCBeacon getBeaconByBluetoothAddress(String bluetoothAddress) {
        BCBeacon beacon = null;
        if (!BCAccountManagerHelper.isBlank(bluetoothAddress)) {
            String beaconId = idByBluetoothAddress.get(bluetoothAddress);
            if (beaconId != null) {
                beacon = beaconsById.get(beaconId);
            }
        }
        return beacon;
    }

    public final BCBeacon getBeaconByIBeaconKey(String iBeaconKey) {
        BCBeacon beacon = null;
        if (!BCAccountManagerHelper.isBlank(iBeaconKey)) {
            String beaconId = idByIBeaconKey.get(iBeaconKey);
            if (beaconId != null) {
                beacon = beaconsById.get(beaconId);
            }
        }
        return beacon;
    }

    /**
     * Address wins over iBeacon key: a beacon with address A and key K where only K is indexed
     * falls through to the key lookup, and one where A is indexed returns that entry even if K
     * points elsewhere.
     */
    public final BCBeacon findCachedBeacon(BCBeacon beacon) {
        BCBeacon matchedBeacon = null;
        if (beacon != null) {
            if (!BCAccountManagerHelper.isBlank(beacon.getBluetoothAddress())) {
                matchedBeacon = getBeaconByBluetoothAddress(beacon.getBluetoothAddress());
            }
            if (matchedBeacon == null && !BCAccountManagerHelper.isBlank(beacon.getIBeaconKey())) {
                matchedBeacon = getBeaconByIBeaconKey(beacon.getIBeaconKey());
            }
        }
        return matchedBeacon;
    }

    /**
     * Same address-then-key order as findCachedBeacon, but returns the cache id; a blank id from
     * the address map also falls through to the key map.
     */
    private String findCachedBeaconId(BCBeacon beacon) {
        String beaconId = null;
        if (beacon != null) {
            if (!BCAccountManagerHelper.isBlank(beacon.getBluetoothAddress())) {
                beaconId = idByBluetoothAddress.get(beacon.getBluetoothAddress());
            }
            if (BCAccountManagerHelper.isBlank(beaconId) && !BCAccountManagerHelper.isBlank(beacon.getIBeaconKey())) {
                beaconId = idByIBeaconKey.get(beacon.getIBeaconKey());
            }
        }
        return beaconId;
    }

    /**
     * Example with a 60000 ms refresh interval: fetched 90000 ms ago gives true, 30000 ms ago
     * gives false, and a site never fetched gives true.
     */
    public final boolean isSiteCacheExpired(String siteId) {
        Date siteFetchedAt = this.siteFetchedAt.get(siteId);
        return siteFetchedAt == null || new Date().getTime() - siteFetchedAt.getTime() > ServiceLocator.Holder.INSTANCE.getSettings().getCacheRefreshIntervalMillis();
    }

    /**
     * Same test against the app-wide refresh time; after stopDiscoveringBeacons or with nothing
     * persisted the time is null and this returns true.
     */
    public final boolean isAllBeaconsCacheExpired() {
        Date lastCacheRefreshAt = getLastCacheRefreshAt();
        return lastCacheRefreshAt == null || new Date().getTime() - lastCacheRefreshAt.getTime() > ServiceLocator.Holder.INSTANCE.getSettings().getCacheRefreshIntervalMillis();
    }

    /**
     * Iterates a copy of the cache, so removals inside the loop do not disturb it; each beacon is
     * deleted from the store when one is available and then from memory.
     */
    public final void evictAllBeacons() {
        for (BCBeacon beacon : getAllBeacons()) {
            if (getBeaconStore() != null) {
                getBeaconStore().deleteBeacon(beacon);
            }
            removeCachedBeacon(beacon);
        }
    }

    /**
     * Runs each beacon through cacheBeacon, which already fires per-beacon listener calls, then
     * fires one batch call for newly cached beacons and one for synced ones. A null list does
     * nothing at all, not even a time update.
     */
    public final void cacheRangedBeacons(List<BCBeacon> rangedBeacons, String siteId, boolean updateAllBeacons) {
        if (rangedBeacons != null) {
            List<BCBeacon> cached = new ArrayList<>();
            List<BCBeacon> synced = new ArrayList<>();
            for (BCBeacon beacon : rangedBeacons) {
                BCBeaconManager.BCBeaconCachingStatus status = cacheBeacon(beacon);
                if ((status == BCBeaconCachingStatus.BC_BEACON_CACHING_STATUS_CACHED) ||
                        (status == BCBeaconCachingStatus.BC_BEACON_CACHING_STATUS_CACHED_AND_SYNCED)) {
                    cached.add(beacon);
                }
                if ((status == BCBeaconCachingStatus.BC_BEACON_CACHING_STATUS_SYNCED) ||
                        (status == BCBeaconCachingStatus.BC_BEACON_CACHING_STATUS_CACHED_AND_SYNCED)) {
                    // For a beacon that was already cached, the API properties went into the
                    // cached instance, so the list gets that instance rather than the argument.
                    BCBeacon b = null;
                    b = getBeaconByBluetoothAddress(beacon.getBluetoothAddress());
                    if (b == null) {
                        b = getBeaconByIBeaconKey(beacon.getIBeaconKey());
                    }
                    if (b != null) {
                        synced.add(b);
                    }
                }
            }

            // Times are recorded after the loop so they reflect every merged beacon. A full-app
            // batch updates app-wide and per-site times, a site batch updates only that site, and
            // with neither no times change.
            if (updateAllBeacons) {
                recordCacheRefresh();
            } else if (siteId != null) {
                updateSiteModifiedTimes(siteId);
            }

            if (siteListener != null) {
                if (cached.size() > 0) {
                    siteListener.onDidUpdateBeacons(cached);
                }
                if (synced.size() > 0) {
                    siteListener.onDidRefreshBeacons(synced);
                }
            }
        }
    }

    /**
     * A blank site id does nothing; otherwise refreshExpiredCache rules apply, so with
     * auto-refresh on the site itself may not be synced.
     */
    public final void refreshSiteCache(String siteId) {
        if (BCAccountManagerHelper.isBlank(siteId) == false) {
            refreshExpiredCache(siteId, null, null);
        }
    }

    /**
     * Removes matching beacons from memory only; unlike evictAllBeacons it leaves the beacon store
     * untouched.
     */
    public final void evictSiteBeacons(String siteId) {
        if (BCAccountManagerHelper.isBlank(siteId) == false) {
            List<BCBeacon> siteBeacons = BCAccountManagerHelper.filterBeaconsBySiteId(getAllBeacons(), siteId);
            if (siteBeacons != null && siteBeacons.size() > 0) {
                for (BCBeacon beacon : siteBeacons) {
                    removeCachedBeacon(beacon);
                }
            }
        }
    }

    /**
     * Blank scan ids are dropped before reaching the scanner.
     */
    public final void onScanStarted(String scanId, long timestamp) {
        if (BCAccountManagerHelper.isBlank(scanId) == false) {
            scanner.onScanStarted(scanId, timestamp);
        }
    }

    public final void onScanStopped(String scanId, long timestamp) {
        if (BCAccountManagerHelper.isBlank(scanId) == false) {
            scanner.onScanStopped(scanId, timestamp);
        }
    }

    /**
     * Parses one advertisement, finds or creates the matching beacon, updates its discovery data,
     * asks for a server sync where needed and finally records RSSI for synced or restored beacons
     * under the given scan.
     */
    public final void processAdvertisement(String peripheralIdentifier, Map<String, String> adData, int rssi, String scanId) {

        String proximityUUIDString;
        Integer major;
        Integer minor;
        String bluetoothAddress;

        // The ad type picks which key set to read: a base iBeacon ad carries UUID, major and
        // minor, while the fuller payload adds a Bluetooth address. Any other or missing type uses
        // the second set. Major and minor go through Integer.parseInt, which throws
        // NumberFormatException for non-numeric text and is not caught here.
        String adDataType = adData.get("BC_AD_DATA_TYPE_KEY");
        if (adDataType != null && adDataType.equalsIgnoreCase("BC_AD_DATA_TYPE_APPLE_IBEACON_KEY")) {

            //parse info from the base iBeacon ad data payload
            proximityUUIDString = adData.get("BC_APPLE_IBEACON_AD_DATA_PROXIMITY_UUID_STRING_KEY");

            String majorS = adData.get("BC_APPLE_IBEACON_AD_DATA_MAJOR_KEY");
            major = null;
            if (majorS != null) {
                major = Integer.parseInt(majorS);
            }

            String minorS = adData.get("BC_APPLE_IBEACON_AD_DATA_MINOR_KEY");
            minor = null;
            if (minorS != null) {
                minor = Integer.parseInt(minorS);
            }

            bluetoothAddress = null; //not included in base iBeacon payload
        } else {

            //parse info from the full ValteNor payload
            proximityUUIDString = adData.get("BC_VALTENOR_AD_DATA_PROXIMITY_UUID_STRING_KEY");

            String majorS = adData.get("BC_VALTENOR_AD_DATA_MAJOR_KEY");
            major = null;
            if (majorS != null) {
                major = Integer.parseInt(majorS);
            }

            String minorS = adData.get("BC_VALTENOR_AD_DATA_MINOR_KEY");
            minor = null;
            if (minorS != null) {
                minor = Integer.parseInt(minorS);
            }
            bluetoothAddress = adData.get("BC_VALTENOR_AD_DATA_BLUETOOTH_ADDRESS_STRING_KEY");
        }

        // When this key is blank, only the Bluetooth address can identify the beacon below.
        String iBeaconKey = BCAccountManagerHelper.formatBeaconKey(proximityUUIDString, major, minor);

        // One timestamp serves as last discovery and, if unset, first discovery.
        Date firstDiscoveredAt = new Date();

        // Memory lookup, address first, then iBeacon key.
        BCBeacon beacon = null;
        if (!BCAccountManagerHelper.isBlank(bluetoothAddress)) {
            beacon = getBeaconByBluetoothAddress(bluetoothAddress);
        }
        if (beacon == null && !BCAccountManagerHelper.isBlank(iBeaconKey)) {
            beacon = getBeaconByIBeaconKey(iBeaconKey);
        }
        // Known beacon: refresh its discovery data, set first discovery only once, and if it is
        // still not synced or only restored, queue a nearby sync again on every sighting, by
        // address when present, else by key. Sync failures are logged and swallowed.
        if (beacon != null) {
            beacon.setLastDiscoveredAt(firstDiscoveredAt);
            beacon.setPeripheralIdentifier(peripheralIdentifier);
            beacon.setAdData(adData, adDataType);
            if (beacon.getFirstDiscoveredAt() == null) {
                if (!BCAccountManagerHelper.isBlank(beacon.getBluetoothAddress())) {
                    BCLog.Log.d("BCBeaconManager", "First discovered cached beacon with btAddress " + beacon.getBluetoothAddress() + " and RSSI " + String.valueOf(rssi));
                }
                if (!BCAccountManagerHelper.isBlank(beacon.getIBeaconKey())) {
                    BCLog.Log.d("BCBeaconManager", "First discovered cached beacon with iBeaconKey " + beacon.getIBeaconKey() + " and RSSI " + String.valueOf(rssi));
                }
                beacon.setFirstDiscoveredAt(firstDiscoveredAt);
            }

            if (beacon.getSyncStatus() == BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_NOT_SYNCED ||
                    beacon.getSyncStatus() == BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_RESTORED) {
                if (!BCAccountManagerHelper.isBlank(beacon.getBluetoothAddress())) {
                    try {
                        beaconSyncer.enqueueBeaconsNearbyBluetoothAddress(beacon.getBluetoothAddress());
                    } catch (Exception e) {
                        BCLog.Log.e("BCBeaconManager", e.toString());
                    }
                } else if (!BCAccountManagerHelper.isBlank(beacon.getIBeaconKey())) {
                    try {
                        beaconSyncer.enqueueBeaconsNearbyIBeaconKey(beacon.getIBeaconKey());
                    } catch (Exception e) {
                        BCLog.Log.e("BCBeaconManager", e.toString());
                    }
                }
            }
        } else if (!BCAccountManagerHelper.isBlank(iBeaconKey) || !BCAccountManagerHelper.isBlank(bluetoothAddress)) {
            //try to get a stored copy of this beacon before creating a new one...
            BCBeacon cachedBeacon = null;
            // Unknown to memory: the store is checked by iBeacon key first and address second, the
            // reverse of the memory order, and a new beacon is made only if both miss.
            if (getBeaconStore() != null) {
                if (!BCAccountManagerHelper.isBlank(iBeaconKey)) {
                    cachedBeacon = getBeaconStore().getBeaconByIBeaconKey(iBeaconKey);
                }
                if (cachedBeacon == null && !BCAccountManagerHelper.isBlank(bluetoothAddress)) {
                    cachedBeacon = getBeaconStore().getBeaconByBluetoothAddress(bluetoothAddress);
                }
            }
            beacon = cachedBeacon;

            if (beacon == null) { //setup beacon
                beacon = new BCBeacon();
            }
            // Identity fields are overwritten from this ad, so a stored beacon seen through a base
            // iBeacon ad has its Bluetooth address set to null.
            beacon.setProximityUUIDString(proximityUUIDString);
            beacon.setMajor(major);
            beacon.setMinor(minor);
            beacon.setBluetoothAddress(bluetoothAddress);
            beacon.setLastDiscoveredAt(firstDiscoveredAt);
            beacon.setPeripheralIdentifier(peripheralIdentifier);
            beacon.setAdData(adData, adDataType); //make sure this is set before caching beacon!
            if (beacon.getFirstDiscoveredAt() == null) {
                beacon.setFirstDiscoveredAt(firstDiscoveredAt);
            }

            // Caching first means a later sync result for this beacon finds the entry through
            // findCachedBeacon and merges into it instead of adding a second entry.
            cacheBeacon(beacon);
            //check if we need to refresh cached srvr data...
            refreshExpiredCache(null, beacon.getBluetoothAddress(), beacon.getIBeaconKey());

            // A nearby sync is queued by address when present, else by key, whatever the
            // nearby-discovery setting checked in refreshExpiredCache.
            if (!BCAccountManagerHelper.isBlank(beacon.getBluetoothAddress())) {
                try {
                    beaconSyncer.enqueueBeaconsNearbyBluetoothAddress(beacon.getBluetoothAddress());
                    BCLog.Log.d("BCBeaconManager", "First discovered cached beacon with btAddress " + beacon.getBluetoothAddress() + " and RSSI " + String.valueOf(rssi));
                } catch (Exception e) {
                    BCLog.Log.e("BCBeaconManager", e.toString());
                }
            } else if (!BCAccountManagerHelper.isBlank(beacon.getIBeaconKey())) {
                try {
                    beaconSyncer.enqueueBeaconsNearbyIBeaconKey(beacon.getIBeaconKey());
                    BCLog.Log.d("BCBeaconManager", "First discovered cached beacon with iBeaconKey " + beacon.getIBeaconKey() + " and RSSI " + String.valueOf(rssi));
                } catch (Exception e) {
                    BCLog.Log.e("BCBeaconManager", e.toString());
                }
            }
        }

        //let pending beacons still be cached but don't track their RSSI
        if (beacon != null && (beacon.getSyncStatus() == BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_SYNCED ||
                beacon.getSyncStatus() == BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_RESTORED)) {
            // Pending beacons stay cached but record no RSSI; RSSI is keyed by the cache id found
            // through the index maps.
            String beaconId = findCachedBeaconId(beacon);
            // Without a scan id no RSSI is recorded.
            if (!BCAccountManagerHelper.isBlank(scanId)) {
                // The scan map's monitor is held across lookup, scan switch and add, so two
                // concurrent calls here for a new scan id cannot both start it.
                synchronized (scanner.beaconScans) {
                    RssiTracker tracker = scanner.beaconScans.get(scanId);
                    // A scan with no tracker yet ends the current scan and starts this one, which
                    // creates its tracker.
                    if (tracker == null) {
                        // switch RSSI tracking over to this scan
                        scanner.onScanStopped(scanner.getCurrentScanId(), new Date().getTime());
                        scanner.onScanStarted(scanId, new Date().getTime());
                        tracker = scanner.beaconScans.get(scanId);
                    }
                    tracker.addRssi(beaconId, rssi);
                }
            }
        }
    }

    /**
     * Starts the scanner directly, without the Bluetooth check or discovering flag used by
     * startDiscoveringBeacons.
     */
    public final void startScanning() {
        scanner.startRanging();
    }

    public final void stopScanning() {
        scanner.stopRanging();
    }

    /**
     * The command thread is a static shared field, so it is created only when none exists.
     */
    public final void startCommandThread() {
        // The running flag is set before any thread is made; if a shared thread already exists,
        // only the flag changes. The log line prints on every call with a command manager, even
        // when nothing started.
        if (commandManager != null) {
            BeaconCommandManager commands = commandManager;
            if (!commands.isRunning()) {
                commands.setRunning(true);
                if (BeaconCommandManager.commandThread == null) {
                    (BeaconCommandManager.commandThread = new Thread(commands.commandLoop, "BeaconCommandThread")).setPriority(Thread.MIN_PRIORITY);
                    BeaconCommandManager.commandThread.start();
                }
            }
            BCLog.Log.d("BCBeaconCommandManager", "mBeaconCommandThread started timer with time interval 3000 milliseconds");
        }
    }

    /**
     * Clears any cancel request, stops and interrupts the shared thread and nulls it so the next
     * start creates a new one. Queue, current command and connection are reset even when the
     * manager was not running.
     */
    public final void stopCommandThread() {
        if (commandManager != null) {
            BeaconCommandManager commands = commandManager;
            commands.clearCancelRequest();
            if (commands.isRunning()) {
                commands.setRunning(false);
                if (BeaconCommandManager.commandThread != null) {
                    BeaconCommandManager.commandThread.interrupt();
                    BeaconCommandManager.commandThread = null;
                }
            }
            synchronized (commands.queueLock) {
                commands.commandQueue.clear();
            }
            commands.currentCommand = null;
            commands.disconnectAndReset();
        }
    }

    /**
     * Reports error -1 for a null beacon and -2 when shouldUpdateVersionCrowdSourced(false) says
     * no update is needed; a null callback is allowed. Below API 18 the call does nothing and the
     * callback is never invoked.
     */
    public final void requestBeaconUpdate(BCBeacon beacon, BCBeaconCommandCallback callback) {
        if (commandManager != null) {
            if (beacon == null) {
                if (callback != null) {
                    callback.onDidComplete(new BCError(-1, "beacon is null."));
                }
            } else {
                if (beacon.shouldUpdateVersionCrowdSourced(false) == false) {
                    if (callback != null) {
                        callback.onDidComplete(new BCError(-2, "no need to update this beacon."));
                    }
                } else {
                    BeaconSettingsUpdateCommand command = new BeaconSettingsUpdateCommand(beacon, beacon.getPeripheralIdentifier());
                    command.setCallback(callback);
                    commandManager.enqueueCommand(command, false);
                }
            }
        }
    }

    /**
     * Chunks go into one BeaconRequestDataCommand with timeout 5, addressed by the beacon's
     * peripheral identifier from its last sighting. A null beacon gives error -1; below API 18
     * nothing happens.
     */
    public final void sendBeaconPayload(BCBeacon beacon, List<ByteBuffer> payloadChunks, BCBeaconCommandCallback callback) {
        if (commandManager != null) {
            if (beacon == null) {
                if (callback != null) {
                    BCError error = new BCError(-1, "beacon is null");
                    callback.onDidComplete(error);
                }
            } else {
                BeaconRequestDataCommand command = new BeaconRequestDataCommand(beacon, beacon.getPeripheralIdentifier());
                command.setCallback(callback);
                command.setRequestParts(payloadChunks);
                command.setTimeout(5);
                commandManager.enqueueCommand(command, false);
            }
        }
    }

    /**
     * Sets the suspended flag under its own monitor; no method in this class clears it again.
     */
    public final void suspendCommands() {
        if (commandManager != null) {
            BeaconCommandManager commands = commandManager;
            synchronized (commands.suspended) {
                commands.suspended = true;
            }
        }
    }

    // PRIVATE HELPERS

    private static boolean isAutoRefreshEnabled() {
        // Auto-refresh means the settings ask to cache all beacons for the app.
        return ServiceLocator.Holder.INSTANCE.getSettings().isCacheAllBeaconsForApp();
    }

    /**
     * With auto-refresh on and a fresh cache, the nearby branches below run only if nearby
     * discovery is enabled. A site id takes precedence even when an address or key is given, and
     * site syncs ignore the nearby setting. Syncer exceptions are logged, not rethrown.
     */
    void refreshExpiredCache(String siteId, String bluetoothAddress, String iBeaconKey) {
        // With auto-refresh enabled, an expired cache of all beacons triggers a sync of all beacons for this app.
        // Otherwise the site, then the bluetooth address, then the iBeacon key decides what gets synced.
        if (isAutoRefreshEnabled()) {
            if (isAllBeaconsCacheExpired()) {
                BCLog.Log.d("BCBeaconManager", "hasBeaconsCacheExpiredForApp");
                beaconSyncer.enqueueAllBeaconsForApp(getLatestModifiedBeaconAt());
                return;
            } else if (!ServiceLocator.Holder.INSTANCE.getSettings().isDiscoverBeaconsNearby()) {
                //auto refresh without nearby sync keeps using the existing cached data...
                return;
            }
        }

        if (!BCAccountManagerHelper.isBlank(siteId)) {
            if (isSiteCacheExpired(siteId)) {
                try {
                    BCLog.Log.d("BCBeaconManager", "hasBeaconsCacheExpiredForSiteID " + siteId);
                    // siteModifiedAt may have no entry for this site, so null can be passed.
                    beaconSyncer.enqueueBeaconsInSite(siteId, siteModifiedAt.get(siteId));
                } catch (Exception e) {
                    BCLog.Log.e("BCBeaconManager", e.toString());
                }
            }
        } else if (!BCAccountManagerHelper.isBlank(bluetoothAddress) && ServiceLocator.Holder.INSTANCE.getSettings().isDiscoverBeaconsNearby()) {
            try {
                beaconSyncer.enqueueBeaconsNearbyBluetoothAddress(bluetoothAddress);
            } catch (Exception e) {
                BCLog.Log.e("BCBeaconManager", e.toString());
            }
        } else if (!BCAccountManagerHelper.isBlank(iBeaconKey) && ServiceLocator.Holder.INSTANCE.getSettings().isDiscoverBeaconsNearby()) {
            try {
                beaconSyncer.enqueueBeaconsNearbyIBeaconKey(iBeaconKey);
            } catch (Exception e) {
                BCLog.Log.e("BCBeaconManager", e.toString());
            }
        }
    }

    /**
     * Skips null beacons and beacons with neither key nor address. An unknown beacon gets a new id
     * and is stored as given; a known one changes only when the incoming copy is synced, and then
     * its API properties are copied into the cached instance. A known beacon arriving unsynced
     * returns SKIPPED and nothing changes.
     */
    private BCBeaconCachingStatus cacheBeacon(BCBeacon beacon) {
        BCBeaconCachingStatus status = BCBeaconCachingStatus.BC_BEACON_CACHING_STATUS_SKIPPED;
        if (beacon != null && (!BCAccountManagerHelper.isBlank(beacon.getIBeaconKey()) || !BCAccountManagerHelper.isBlank(beacon.getBluetoothAddress()))) {
            String beaconId = null;

            BCBeacon cachedBeacon = null;
            cachedBeacon = findCachedBeacon(beacon);

            if (cachedBeacon == null) {
                //cache the beacon only in memory
                beaconId = UUID.randomUUID().toString().toUpperCase(Locale.US);
                beaconsById.put(beaconId, beacon);
                // cachedAt marks only the first caching; later merges into this instance leave it.
                beacon.setCachedAt(new Date());
                // actually set the status and cachedBeacon
                if (beacon.getSyncStatus() == BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_SYNCED) {
                    status = BCBeaconCachingStatus.BC_BEACON_CACHING_STATUS_CACHED_AND_SYNCED;
                    cachedBeacon = beacon;
                } else {
                    status = BCBeaconCachingStatus.BC_BEACON_CACHING_STATUS_CACHED;
                    cachedBeacon = beacon;
                }
            } else {
                // Add apiBeacons API properties to the cached beacon
                if (beacon.getSyncStatus() == BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_SYNCED) {
                    BCLog.Log.d("BCBeaconManager", "synced beacon");
                    cachedBeacon.copyApiPropertiesFromBeacon(beacon);
                    status = BCBeaconCachingStatus.BC_BEACON_CACHING_STATUS_SYNCED;
                    beaconId = findCachedBeaconId(cachedBeacon);
                }
            }
            // Both identifiers of the incoming beacon are indexed, so a synced copy can attach a
            // new address or key to an existing id. Example: cached under key K, a synced copy
            // with key K and address A also maps A to that id.
            if (status != BCBeaconCachingStatus.BC_BEACON_CACHING_STATUS_SKIPPED && !BCAccountManagerHelper.isBlank(beaconId)) {
                if (!BCAccountManagerHelper.isBlank(beacon.getBluetoothAddress())) {
                    idByBluetoothAddress.put(beacon.getBluetoothAddress(), beaconId);
                    BCLog.Log.d("BCBeaconManager", "cached beacon for bluetooth address");
                }
                if (!BCAccountManagerHelper.isBlank(beacon.getIBeaconKey())) {
                    idByIBeaconKey.put(beacon.getIBeaconKey(), beaconId);
                    BCLog.Log.d("BCBeaconManager", "cached beacon for IBeacon key");
                }

                // Only synced data reaches the store; a newly cached unsynced beacon lives in
                // memory only.
                if ((status == BCBeaconCachingStatus.BC_BEACON_CACHING_STATUS_SYNCED) ||
                        (status == BCBeaconCachingStatus.BC_BEACON_CACHING_STATUS_CACHED_AND_SYNCED)) {
                    if (getBeaconStore() != null) {
                        getBeaconStore().saveBeacon(cachedBeacon);
                    }
                }
                if (siteListener != null) {
                    if ((status == BCBeaconCachingStatus.BC_BEACON_CACHING_STATUS_CACHED) ||
                            (status == BCBeaconCachingStatus.BC_BEACON_CACHING_STATUS_CACHED_AND_SYNCED)) {
                        // onDidUpdateBeacon gets the beacon passed in, while onDidRefreshBeacon
                        // gets the cached instance.
                        siteListener.onDidUpdateBeacon(beacon);
                    }
                    if ((status == BCBeaconCachingStatus.BC_BEACON_CACHING_STATUS_SYNCED) ||
                            (status == BCBeaconCachingStatus.BC_BEACON_CACHING_STATUS_CACHED_AND_SYNCED)) {
                        siteListener.onDidRefreshBeacon(cachedBeacon);
                    }
                }
            }
        }
        return status;
    }

    /**
     * Removes through each index in turn. If address and key point at different ids, both cache
     * entries go; a beacon missing from both indexes stays in beaconsById.
     */
    private void removeCachedBeacon(BCBeacon beacon) {
        if (beacon != null) {
            String iBeaconKey = beacon.getIBeaconKey();
            if (!BCAccountManagerHelper.isBlank(iBeaconKey)) {
                String beaconId = idByIBeaconKey.get(iBeaconKey);
                if (beaconId != null) {
                    idByIBeaconKey.remove(iBeaconKey);
                    beaconsById.remove(beaconId);
                }
            }
            String bluetoothAddress = beacon.getBluetoothAddress();
            if (!BCAccountManagerHelper.isBlank(bluetoothAddress)) {
                String beaconId = idByBluetoothAddress.get(bluetoothAddress);
                if (beaconId != null) {
                    idByBluetoothAddress.remove(bluetoothAddress);
                    beaconsById.remove(beaconId);
                }
            }
        }
    }

    /**
     * Only beacons that pass filterBySynced(..., true) count. Dates only move forward. Example: a
     * site stored at 1000 ms and a beacon modified at 1500 ms sets the site to 1500 ms, while a
     * beacon at 900 ms leaves it.
     */
    private void recordCacheRefresh() {
        // One timestamp serves as fetch time for every site and as the app-wide refresh time.
        Date allRefreshedAt = new Date();
        // Starts from the stored app-wide value, so a batch of older beacons cannot move it back.
        Date allModifiedAt = getLatestModifiedBeaconAt();
        for (BCBeacon beacon : BCAccountManagerHelper.filterBySynced(getAllBeacons(), true)) {
            if (!BCAccountManagerHelper.isBlank(beacon.getSiteID())) {
                Date siteModifiedAt = this.siteModifiedAt.get(beacon.getSiteID());
                if (siteModifiedAt == null || beacon.getModifiedAt().getTime() - siteModifiedAt.getTime() > 0) {
                    this.siteModifiedAt.put(beacon.getSiteID(), beacon.getModifiedAt());
                }
                // Every site with a synced cached beacon counts as freshly fetched, not only sites
                // present in the batch.
                siteFetchedAt.put(beacon.getSiteID(), allRefreshedAt);
            }
            if (allModifiedAt == null || beacon.getModifiedAt().getTime() - allModifiedAt.getTime() > 0) {
                allModifiedAt = beacon.getModifiedAt();
            }
        }
        // Memory and preferences get the same pair, so a restart restores these values.
        setLastCacheRefreshAt(allRefreshedAt);
        setLatestModifiedBeaconAt(allModifiedAt);
        saveLastCacheRefresh(allRefreshedAt, allModifiedAt);
    }

    /**
     * Unlike recordCacheRefresh this replaces the stored value with the newest among the site's
     * current synced beacons, even if older: stored 1500 ms with beacons at 1000 and 1200 ms
     * becomes 1200 ms. With no synced beacons the stored value stays, and the fetch time is set to
     * now either way.
     */
    private void updateSiteModifiedTimes(String siteId) {
        Date siteModifiedAt = null;
        for (BCBeacon beacon : BCAccountManagerHelper.filterBySynced(BCAccountManagerHelper.filterBeaconsBySiteId(getAllBeacons(), siteId), true)) {
            if (siteModifiedAt == null || beacon.getModifiedAt().getTime() - siteModifiedAt.getTime() > 0) {
                siteModifiedAt = beacon.getModifiedAt();
            }
        }
        if (siteModifiedAt != null) {
            this.siteModifiedAt.put(siteId, siteModifiedAt);
        }
        siteFetchedAt.put(siteId, new Date());
    }

    /**
     * Removing first makes the new region object the stored key; a plain put on an equal key would
     * keep the old key object and swap only the state. Every start resets state to
     * RegionState(null, false).
     */
    void startMonitoringRegion(BCBeaconRegion region) {
        if (monitoredRegions.containsKey(region)) {
            monitoredRegions.remove(region);
        }

        RegionState state = new RegionState(null, false);
        monitoredRegions.put(region, state);
        BCLog.Log.d("BCBeaconManager", "STARTED MONITORING beacon region with identifier " + region.getIdentifier());
    }

    // ========== ENUMS ==========//

    /**
     * Indicates the status of a given beacon's API properties. This value is important when handling
     * beacon caching logic based on caching status.
     */
    public enum BCBeaconCachingStatus {

        /**
         * Indicates that the beacon was neither cached nor synced from the API.
         */
        BC_BEACON_CACHING_STATUS_SKIPPED,

        /**
         * Indicates that the beacon has been cached but not synced from the API.
         */
        BC_BEACON_CACHING_STATUS_CACHED,

        /**
         * Indicates that the beacon was not cached because it was previously cached, but synced from
         * the API.
         */
        BC_BEACON_CACHING_STATUS_SYNCED,

        /**
         * Indicates that the beacon was newly cached and was already synced from the API.
         */
        BC_BEACON_CACHING_STATUS_CACHED_AND_SYNCED

    }
}
