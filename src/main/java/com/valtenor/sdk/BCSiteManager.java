package com.valtenor.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/* package */ class BCSiteManager {

    /**
     * Each cache date has its own lock, so reading one never waits on a write of the other. The
     * fields are also volatile.
     */
    private final Object refreshLock = new Object();
    private final Object modifiedLock = new Object();

    private LocationProvider locationProvider;

    // Time of the last batch refresh of the cached sites. Used to determine if the cache is stale.
    private volatile Date lastCacheRefreshAt;

    // Latest modifiedAt of the cached sites, passed on when the stale cache is refreshed.
    private volatile Date latestModifiedSitesAt;

    Map<String, BCSite> sites;
    Map<String, BCSiteActivityMonitor> activityMonitors;
    Map<String, Set<String>> siteBeaconSerials;

    MicroLocationListener microLocationListener = null;
    ZoneSiteCallback zoneSiteCallback = null;
    LocalNotificationSiteHandler localNotificationListener = null;

    private SiteListener siteListener = new SiteListener(this);

    /**
     * Exits a site once every beacon serial recorded for it has expired. This is the only place in
     * these files where a monitor leaves BC_SITE_STATE_INSIDE.
     */
    private ExpiryListener expiryListener = new ExpiryListener() {
        @Override
        public void onBeaconsExpired(List<String> expiredBeaconSerialNumbers) {
            // copy the monitor ids
            Set<String> monitorIDs = new HashSet<>(activityMonitors.keySet());
            // This is the same lock onDidRangeBeacons holds while adding serials. The per-site
            // sets are plain HashSets changed from both paths.
            synchronized (siteBeaconSerials) {
                for (String monitorID : monitorIDs) {
                    BCSiteActivityMonitor activityMonitor = activityMonitors.get(monitorID);
                    // Only monitors that are inside a site can produce an exit.
                    if (activityMonitor.getSiteState() == BCSite.BCSiteState.BC_SITE_STATE_INSIDE) {
                        BCSite site = getSite(monitorID);
                        if (site != null) {
                            Set<String> beaconSerials = siteBeaconSerials.get(monitorID);
                            Set<String> expiredInThisActivityMonitor = new HashSet<>();
                            for (String serialNumberKeyed : beaconSerials) {
                                if (expiredBeaconSerialNumbers.contains(serialNumberKeyed)) {
                                    expiredInThisActivityMonitor.add(serialNumberKeyed);
                                }
                            }
                            // Only this monitor's serials that appear in the expired list are
                            // removed. The rest keep the site entered.
                            beaconSerials.removeAll(expiredInThisActivityMonitor);

                            // Exit needs every serial to be gone. For serials {a, b} with only a
                            // expired, the site stays entered.
                            if (beaconSerials.isEmpty()) {
                                BCLog.Log.d("BCSiteManager", "Did EXIT site " + site.getName() + ":" + site.getSiteID());
                                activityMonitor.exitedSite();
                                ValteNorSDKService.didExitSite();

                                if (microLocationListener != null) {
                                    microLocationListener.onDidExitSite(site);
                                }

                                if (zoneSiteCallback != null) {
                                    zoneSiteCallback.onSiteExited(site);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    public static enum BCSiteCachingStatus {

        /* The site was neither cached nor synced (it was already cached and the given site is not synced). */
        BC_SITE_CACHING_STATUS_SKIPPED,

        /* The site was cached, but not synced. */
        BC_SITE_CACHING_STATUS_CACHED,

        /* The site was synced, but not cached. */
        BC_SITE_CACHING_STATUS_SYNCED,

        /* The site was both cached and synced. */
        BC_SITE_CACHING_STATUS_CACHED_AND_SYNCED
    }

    /**
     * Only onDidStartService acts. It restores the cache times once the service context exists.
     */
    private IValteNorSDKServiceCallback serviceCallback = new IValteNorSDKServiceCallback() {
        @Override
        public void onDidStartService() {
            BCLog.Log.d("BCSiteManager", "onDidStartService");
            restoreCacheTimes();
        }

        @Override
        public void onDidStopService() {
        }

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
        public void onScanStart(String scanID, long timestamp) {
        }

        @Override
        public void onScanStop(String scanID, long timestamp) {
        }

        @Override
        public void onScanResult(String scanResult) {
        }

        @Override
        public void onDidFailWithError(BCError error) {
        }
    };

    public BCSiteManager() {
        this.sites = new ConcurrentHashMap<>();
        this.activityMonitors = new ConcurrentHashMap<>();
        this.siteBeaconSerials = new ConcurrentHashMap<>();

        locationProvider = ServiceLocator.Holder.INSTANCE.getLocationProvider();

        // Without a service context there are no preferences to read, so restoring waits for the
        // service start callback. Either way, restoreCacheTimes runs once per construction path.
        if (ValteNorSDKService.getServiceContext() == null) {
            ValteNorSDKService.registerValteNorSDKServiceCallback(this.getClass().getName(), serviceCallback);
        } else {
            restoreCacheTimes();
        }
    }

    /**
     * Returns when the cached sites were last refreshed as a batch.
     * @return A Date instance if there is a timestamp, otherwise null
     */
    public Date getLastCacheRefreshAt() {
        synchronized (refreshLock) {
            return lastCacheRefreshAt;
        }
    }

    private void setLastCacheRefreshAt(Date date) {
        synchronized (refreshLock) {
            this.lastCacheRefreshAt = date;
        }
    }

    /**
     * Does nothing without a service context, so the in-memory dates can then differ from the
     * stored ones.
     */
    private static void persistCacheTimes(final Date lastCacheRefreshAt, final Date latestModifiedSitesAt) {
        Context context = ValteNorSDKService.getServiceContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // A null refresh date resets both keys to 0, which restoreCacheTimes reads back as
            // null.
            if (lastCacheRefreshAt == null) {
                editor.putLong("BC_LAST_CACHE_REFRESH_AT_FOR_ALL_SITES_FOR_APP", 0);
                editor.putLong("BC_LATEST_MODIFIED_SITES_AT_FOR_ALL_SITES_FOR_APP", 0);
            } else {
                editor.putLong("BC_LAST_CACHE_REFRESH_AT_FOR_ALL_SITES_FOR_APP", lastCacheRefreshAt.getTime());
                // A null modified date leaves the previously stored value in place.
                if (latestModifiedSitesAt != null) {
                    editor.putLong("BC_LATEST_MODIFIED_SITES_AT_FOR_ALL_SITES_FOR_APP", latestModifiedSitesAt.getTime());
                }
            }
            // commit() writes synchronously, so the values are on disk when this returns.
            editor.commit();
        }
    }

    /**
     * Returns the latest modifiedAt of the cached sites, recorded at the last batch refresh.
     * @return A Date instance if there is a timestamp, otherwise null
     */
    public Date getLatestModifiedSitesAt() {
        synchronized (modifiedLock) {
            return latestModifiedSitesAt;
        }
    }

    private void setLatestModifiedSitesAt(Date date) {
        synchronized (modifiedLock) {
            this.latestModifiedSitesAt = date;
        }
    }

    /**
     * Also attaches the site and expiry listeners. This must run before ranging results and
     * expiries reach this manager.
     */
    private void restoreCacheTimes() {
        ServiceLocator.Holder.INSTANCE.getBeaconManager().setSiteListener(siteListener);
        ServiceLocator.Holder.INSTANCE.getBeaconExitMonitor().addListener(getClass().getName(), expiryListener);

        // Restore the last cache refresh times
        Context context = ValteNorSDKService.getServiceContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

            // 0 is the "no date" marker written by persistCacheTimes. A stored 0 therefore
            // restores as null, not as the epoch.
            long lastCacheRefreshAt = prefs.getLong("BC_LAST_CACHE_REFRESH_AT_FOR_ALL_SITES_FOR_APP", 0);
            setLastCacheRefreshAt(lastCacheRefreshAt != 0 ? new Date(lastCacheRefreshAt) : null);

            long latestModifiedSitesAt = prefs.getLong("BC_LATEST_MODIFIED_SITES_AT_FOR_ALL_SITES_FOR_APP", 0);
            setLatestModifiedSitesAt(latestModifiedSitesAt != 0 ? new Date(latestModifiedSitesAt) : null);
        }
    }

    /**
     * Sets the callback notified of site enter/exit and of cached or synced sites.
     * @param zoneSiteCallbackListener The callback to set.
     */
    public void setZoneSiteCallback(ZoneSiteCallback zoneSiteCallbackListener) {
        this.zoneSiteCallback = zoneSiteCallbackListener;
    }

    /**
     * Sets the listener notified of site enter/exit, cached or synced sites and ranged beacons per site.
     * @param microLocationListener The listener to set.
     */
    public void setMicroLocationListener(MicroLocationListener microLocationListener) {
        this.microLocationListener = microLocationListener;
    }

    /**
     * Sets the listener notified of the beacons ranged for each cached site.
     * @param localNotificationListener The listener to set.
     */
    public void setLocalNotificationListener(LocalNotificationSiteHandler localNotificationListener) {
        this.localNotificationListener = localNotificationListener;
    }

    /**
     * Retrieves the cached sites within the radius of the current location,
     * together with the synced sites whose activity monitor is inside the site.
     * @param radiusMeters The max number of meters around the location.
     * @return A set of sites, or empty if none were found.
     */
    public Set<BCSite> getSitesNearLocation(double radiusMeters) {
        // With no known location, the result holds only the synced sites whose monitor is inside.
        Location location = locationProvider.getLastKnownLocation();
        List<BCSite> sitesList = copyAllSites();
        List<BCSite> sitesArray = new ArrayList<>();

        if (location != null && sitesList.size() > 0) {
            List<BCSite> nearbySites = BCAccountManagerHelper.filterSitesNearLocation(sitesList, location, radiusMeters);
            if (nearbySites.size() > 0) {
                sitesArray.addAll(nearbySites);
            }
        }

        // Include sites that have a beacon ranged and is still in one of this manager's activity monitor.
        for (BCSiteActivityMonitor activityMonitor : activityMonitors.values()) {
            if (activityMonitor.getSiteState() == BCSite.BCSiteState.BC_SITE_STATE_INSIDE) {
                BCSite site = getSite(activityMonitor.getSiteID());
                if (site != null && site.isSynced()) {
                    if (!sitesArray.contains(site)) {
                        sitesArray.add(site);
                    }
                }
            }
        }

        Collections.sort(sitesArray, new SiteDistanceComparator(true, location));
        return new HashSet<>(sitesArray);
    }

    /**
     * Retrieves copies of all the cached sites.
     * @return A list of cached sites or empty if no sites are cached
     */
    public List<BCSite> copyAllSites() {
        List<BCSite> sitesValues = new ArrayList<>();
        for (BCSite site : sites.values()) {
            sitesValues.add(site.copy());
        }
        return sitesValues;
    }

    /**
     * Retrieves a site (not deep copied) currently cached given the siteID.
     * @param siteID The unique site identifier string.
     * @return The site object (not deep copied) or null if not cached.
     */
    public BCSite getSite(String siteID) {
        // Blank IDs return null without touching the map. This includes the "" key used for
        // beacons without a site.
        if (BCAccountManagerHelper.isBlank(siteID)) { return null; }
        return sites.get(siteID);
    }

    /**
     * Retrieves a set of sites (not deep copied) currently cached given a set of site IDs.
     * @param siteIDs A set of unique site identifier strings.
     * @return The site object (not deep copied) or empty if no sites are cached for the given site IDs.
     */
    public Set<BCSite> getSites(Set<String> siteIDs) {
        // Null or empty input gives a new empty set, never null.
        if (siteIDs == null || siteIDs.size() <= 0) return new HashSet<BCSite>();

        Set<BCSite> ret = new HashSet<>();
        for (String siteID : siteIDs){
            BCSite site = getSite(siteID);
            if (site != null){
                ret.add(site);
            }
        }

        return ret;
    }

    /** Remove a site from the sites cache.
     * This action will cause the stored latestModifiedSitesAt and lastCacheRefreshAt properties to be reset.
     * @param site The BCSite object to remove from the cache
     */
    public void removeSite(BCSite site) {
        // An uncached site is a no-op: no broadcast, and the cache times are kept.
        if (sites.get(site.getSiteID()) != null) {
            sites.remove(site.getSiteID());
            // With the refresh date null, isCacheStale() returns true. The next batch refresh then
            // also passes a null modified-since date.
            clearCacheTimes();
            if (ValteNorSDKService.getServiceContext() != null) {
                Intent broadcastIntent = new Intent("com.valtenor.sdk.ACTION_DID_REMOVE_CACHED_SITE");
                broadcastIntent.putExtra("ValteNorSDK_SITE_ID", site.getSiteID());
                ValteNorSDKService.getServiceContext().sendBroadcast(broadcastIntent);
            }
        }
    }

    /**
     * Returns true if the site is not cached, has never been synced,
     * or was synced longer ago than the cache refresh interval.
     * @param siteID Unique site identifier string.
     */
    public boolean isSiteStale(String siteID) {
        // Check if any site exists for the siteID.
        BCSite site = sites.get(siteID);
        // Uncached counts as stale. The interval check is strict: with an interval of 3,600,000
        // ms, a site synced exactly 3,600,000 ms ago is fresh, and one synced 3,600,001 ms ago is
        // stale.
        if (site == null) return true;

        // If the site has never been synced but is cached OR
        // If the site was synced too long ago.
        if (site.getSyncedAt() == null || (new Date().getTime() - site.getSyncedAt().getTime()) > ServiceLocator.Holder.INSTANCE.getSettings().getCacheRefreshIntervalMillis()) {
            return true;
        }
        return false;
    }

    /**
     * True when no batch refresh was recorded, or when the last one is older than the refresh
     * interval. This uses the same strict comparison as isSiteStale.
     */
    public boolean isCacheStale() {
        // No batch refresh yet OR the last one is older than the refresh interval
        Date lastCacheRefreshAt = getLastCacheRefreshAt();
        return lastCacheRefreshAt == null || (new Date().getTime() - lastCacheRefreshAt.getTime()) > ServiceLocator.Holder.INSTANCE.getSettings().getCacheRefreshIntervalMillis();
    }

    /**
     * Caches the given site, or copies its properties into the cached site if the given site is synced.
     * @param site BCSite instance to cache.
     * @return The caching status of the site.
     * @throws Exception Throws an exception if the site is null.
     */
    public BCSiteCachingStatus cacheSite(BCSite site) throws Exception {
        return cacheSite(site, true);
    }

    /* package. */ BCSiteCachingStatus cacheSite(BCSite site, boolean notifyListeners) throws Exception {
        if (site == null) {
            throw new Exception("Expected BCSite is null");
        }

        if (site instanceof BCSite) {
            BCSiteCachingStatus siteCachingStatus = BCSiteCachingStatus.BC_SITE_CACHING_STATUS_SKIPPED;
            BCSite cachedSite = getSite(site.getSiteID());
            if (cachedSite == null) {
                // The given instance is stored, not a copy. The caller and every later getSite
                // caller share it.
                sites.put(site.getSiteID(), site);

                site.setCachedAt(new Date());

                siteCachingStatus = BCSiteCachingStatus.BC_SITE_CACHING_STATUS_CACHED;
                if (site.isSynced()) {
                    siteCachingStatus = BCSiteCachingStatus.BC_SITE_CACHING_STATUS_CACHED_AND_SYNCED;
                }

                if (ValteNorSDKService.getServiceContext() != null) {
                    Intent broadcastIntent = new Intent("com.valtenor.sdk.ACTION_DID_CACHE_SITE");
                    broadcastIntent.putExtra("ValteNorSDK_SITE", site);
                    ValteNorSDKService.getServiceContext().sendBroadcast(broadcastIntent);
                }

            } else if (site.isSynced()) {
                // The new API properties are merged into the cached instance. The cached instance
                // is then reported to listeners, so existing references stay current. A cached
                // site given again unsynced falls through as SKIPPED, with no callbacks.
                cachedSite.copyApiPropertiesFromSite(site);
                site = cachedSite;

                // Promoted a cached site to synced.
                siteCachingStatus = BCSiteCachingStatus.BC_SITE_CACHING_STATUS_SYNCED;
            }

            // The micro-location listener hears cache before sync. The zone callback hears sync
            // before cache.
            if (notifyListeners && siteCachingStatus != BCSiteCachingStatus.BC_SITE_CACHING_STATUS_SKIPPED) {
                if (microLocationListener != null) {
                    if ((siteCachingStatus == BCSiteCachingStatus.BC_SITE_CACHING_STATUS_CACHED || siteCachingStatus == BCSiteCachingStatus.BC_SITE_CACHING_STATUS_CACHED_AND_SYNCED)) {
                        List<BCSite> array = Arrays.asList(site);
                        microLocationListener.onDidCacheSites(array);
                    }
                    if (siteCachingStatus == BCSiteCachingStatus.BC_SITE_CACHING_STATUS_SYNCED || siteCachingStatus == BCSiteCachingStatus.BC_SITE_CACHING_STATUS_CACHED_AND_SYNCED) {
                        List<BCSite> array = Arrays.asList(site);
                        microLocationListener.onDidSyncSites(array);
                    }
                }

                if (zoneSiteCallback != null) {
                    if (siteCachingStatus == BCSiteCachingStatus.BC_SITE_CACHING_STATUS_SYNCED || siteCachingStatus == BCSiteCachingStatus.BC_SITE_CACHING_STATUS_CACHED_AND_SYNCED) {
                        List<BCSite> array = Arrays.asList(site);
                        zoneSiteCallback.onSitesSynced(array);
                    }
                    if (siteCachingStatus == BCSiteCachingStatus.BC_SITE_CACHING_STATUS_CACHED || siteCachingStatus == BCSiteCachingStatus.BC_SITE_CACHING_STATUS_CACHED_AND_SYNCED) {
                        List<BCSite> array = Arrays.asList(site);
                        zoneSiteCallback.onSitesRefreshed(array);
                    }
                }
            }

            return siteCachingStatus;
        } else {
            throw new Exception("Expected an object of type BCSite, got " + site.getClass().getName());
        }
    }

    /**
     * Caches a list of sites.
     * @param sites A list of BCSite instances to cache.
     * @param updateCacheTimestamps Indicates whether the sites are from the result of a refresh of sites on demand.
     * @throws Exception Throws an exception if the sites parameter is null.
     */
    public void cacheSites(List<BCSite> sites, boolean updateCacheTimestamps) throws Exception {
        if (sites == null) {
            throw new Exception("Expected List<BCSite> is null");
        }

        List<BCSite> sitesCachedArray = new ArrayList<>();
        List<BCSite> sitesSyncedArray = new ArrayList<>();

        // The per-site cacheSite calls here do not notify the listeners. The batch calls below
        // notify once for all sites. A null element throws partway through: earlier
        // sites stay cached and the cache times are not updated.
        for (BCSite site : sites) {
            BCSiteCachingStatus siteCachingStatus = cacheSite(site, false);
            if (siteCachingStatus == BCSiteCachingStatus.BC_SITE_CACHING_STATUS_CACHED || siteCachingStatus == BCSiteCachingStatus.BC_SITE_CACHING_STATUS_CACHED_AND_SYNCED) {
                // For a newly cached site, this instance is the one stored in the map.
                sitesCachedArray.add(site);
            }
            if (siteCachingStatus == BCSiteCachingStatus.BC_SITE_CACHING_STATUS_SYNCED || siteCachingStatus == BCSiteCachingStatus.BC_SITE_CACHING_STATUS_CACHED_AND_SYNCED) {
                // Use the cached site in case it was merged.
                sitesSyncedArray.add(getSite(site.getSiteID()));
            }
        }

        // Only update the cache times after a batch cache of sites
        if (updateCacheTimestamps) {
            // Only a batch refresh advances lastCacheRefreshAt. Per-site caching never makes the
            // whole cache fresh.
            updateCacheTimes();
        }

        if (microLocationListener != null) {
            if (sitesCachedArray.size() > 0) {
                microLocationListener.onDidCacheSites(sitesCachedArray);
            }
            if (sitesSyncedArray.size() > 0) {
                microLocationListener.onDidSyncSites(sitesSyncedArray);
            }
        }

        if (zoneSiteCallback != null) {
            if (sitesSyncedArray.size() > 0) {
                zoneSiteCallback.onSitesSynced(sitesSyncedArray);
            }
            if (sitesCachedArray.size() > 0) {
                zoneSiteCallback.onSitesRefreshed(sitesCachedArray);
            }
        }
    }

    /* package. */ void refreshSite(final String siteID){
        // A full refresh path applies once a batch refresh was recorded or all beacons for the app
        // are cached. In that case a stale cache triggers one batch refresh instead of a per-site
        // one.
        boolean cacheAllSitesForAppOrHasSynced = getLastCacheRefreshAt() != null || ServiceLocator.Holder.INSTANCE.getSettings().isCacheAllBeaconsForApp() != false;
        if (cacheAllSitesForAppOrHasSynced) {
            if (isCacheStale()) {
                // Passes null when no modified date was ever recorded.
                ServiceLocator.Holder.INSTANCE.getMonitor().enqueueAllSitesForApp(getLatestModifiedSitesAt());
                return;
            } else if (!ServiceLocator.Holder.INSTANCE.getSettings().isDiscoverBeaconsNearby()) {
                return;
            }
        }

        // Failures are only logged. The site remains stale and is retried on the next call.
        if (isSiteStale(siteID)) {
            try {
                ServiceLocator.Holder.INSTANCE.getMonitor().enqueueSiteWithSiteId(siteID);
            }
            catch (Exception e) {
                BCLog.Log.e("BCSiteManager", e.toString());
            }
        }
    }

    /**
     * Starts from the stored latest date, so the value never moves backwards. For example, stored
     * 1000 ms and sites at 900 ms and 1500 ms give 1500 ms. Stored 1000 ms and a site at 900 ms
     * keep 1000 ms.
     */
    private void updateCacheTimes() {
        // Iterate through all sites to get the latest modifiedAt
        Date latestModifiedSitesAtTmp = getLatestModifiedSitesAt();
        for (BCSite site : copyAllSites()) {
            if (site.getModifiedAt() != null) {
                if (latestModifiedSitesAtTmp == null || (site.getModifiedAt().getTime() - latestModifiedSitesAtTmp.getTime()) > 0) {
                    latestModifiedSitesAtTmp = site.getModifiedAt();
                }
            }
        }

        // Left unchanged when neither the stored date nor any site supplies a modifiedAt.
        if (latestModifiedSitesAtTmp != null) {
            setLatestModifiedSitesAt(latestModifiedSitesAtTmp);
        }

        Date lastCacheRefreshAtTmp = new Date();
        setLastCacheRefreshAt(lastCacheRefreshAtTmp);

        // The same values go to memory and to preferences, so a restart restores this refresh.
        persistCacheTimes(lastCacheRefreshAtTmp, latestModifiedSitesAtTmp);
    }

    /**
     * Clears the cache refresh dates, in memory and in the stored preferences.
     */
    /* package. */ void clearCacheTimes() {
        // Clears both dates in memory and stores 0 for both keys.
        setLastCacheRefreshAt(null);
        setLatestModifiedSitesAt(null);
        persistCacheTimes(null, null);
    }
}
