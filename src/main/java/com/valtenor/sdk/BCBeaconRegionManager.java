/*
 * Keeps beacon regions in a map keyed by region identifier and mirrors that map into the app's
 * private shared preferences, as a set of encrypted Gson JSON strings plus a next-attempt
 * timestamp. Reads go through restoreBeaconRegions, which loads the persisted cache only while
 * nextAttemptAt is unset. When no timestamp exists or it has passed, it asks the SDK monitor to
 * fetch regions with the stored token and pushes the next attempt five minutes out.
 * saveBeaconRegions merges fetched regions, notifies the listener, moves the next attempt one day
 * ahead and writes the cache. clearCachedRegions drops the timestamp and both preference keys.
 */
package com.valtenor.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches beacon regions in the shared preferences and provides read access to them.
 */
class BCBeaconRegionManager {

    /**
     * Receives a per-region callback and then one batch callback from saveBeaconRegions; while
     * null, no monitoring requests are sent.
     */
    private BeaconCallbacks listener;

    /**
     * ConcurrentHashMap accepts no null keys or values, which is why saveBeaconRegions only puts
     * regions whose identifier is non-null.
     */
    private Map<String, BCBeaconRegion> regions = new ConcurrentHashMap<>();

    /**
     * Null means the persisted cache has not been read yet or was cleared; otherwise it is the
     * time after which a new fetch is due.
     */
    private Date nextAttemptAt;

    public BCBeaconRegionManager() { }

    public final void setListener(BeaconCallbacks listener) { this.listener = listener; }

    /**
     * Used to restore the cache and to get latest cache if cache is expired.
     */
    public final void restoreBeaconRegions() {

        boolean shouldGetNewRegions = false;

        // Preferences are read only while nextAttemptAt is null; once it is set, later calls just
        // compare it with the current time.
        if (nextAttemptAt == null) {

            Context context = ValteNorSDKService.getServiceContext();
            if (context == null) {
                BCLog.Log.d("BCBeaconRegionManager", "restoreBeaconRegions-valtenor service is not running yet.");
            }
            else {

                SharedPreferences preferences = context.getSharedPreferences(
                        context.getPackageName(), Context.MODE_PRIVATE);
                long nextAttempt = preferences.getLong("BC_CACHED_DATA_BEACON_REGION_NEXT_ATTEMP_AT", 0);

                // A stored value of 0 is the default for a missing key, meaning nothing was saved
                // or the cache was cleared; the map is emptied and nextAttemptAt stays null, so a
                // fetch is requested below.
                if (nextAttempt == 0) { regions.clear(); }
                else {

                    nextAttemptAt = new Date(nextAttempt);

                    Set<String> serializedBeaconRegions = preferences.getStringSet(
                            "BC_CACHED_DATA_BEACON_REGIONS", null);
                    // When the timestamp exists but the region set does not, the map keeps
                    // whatever it already held.
                    if (serializedBeaconRegions != null) {

                        regions.clear();

                        for (String serializedBeaconRegion : serializedBeaconRegions) {
                            // Entries that fail to decrypt or parse come back as null and are
                            // skipped instead of stopping the restore.
                            BCBeaconRegion region = deserializeRegion(serializedBeaconRegion);
                            if (region != null)
                            {
                                regions.put(region.getIdentifier(), region);
                            }
                        }
                    }

                    BCLog.Log.d("BCBeaconRegionManager", "restoreBeaconRegions !!");

                }

            }

            if (nextAttemptAt == null)
            {
                shouldGetNewRegions = true;
            }
            else
            {
                // Example: stored attempt time 10:00 and current time 10:02 gives before() true,
                // so a fetch is requested.
                shouldGetNewRegions = nextAttemptAt.before(new Date());
            }

        }
        else
        {
            shouldGetNewRegions = nextAttemptAt.before(new Date());
        }

        if (shouldGetNewRegions)
        {
            // Checks token
            String token = ValteNorSDK.sharedContext().getSettings().getToken();
            // With a blank token nothing is enqueued and nextAttemptAt is left as it was, so every
            // later read checks again.
            if (!BCAccountManagerHelper.isBlank(token))
            {
                // Caches next attempted time, five minutes from now
                nextAttemptAt = new Date((new Date()).getTime() + 300000L);

                // Refreshes cache
                ValteNorSDK.sharedContext().getMonitor().enqueueBeaconRegionsForApp(token);
            }

        }

    }

    List<BCBeaconRegion> getRegionList() {

        // Every list read can trigger a restore and a fetch request; the returned list is a
        // separate snapshot of the map values.
        restoreBeaconRegions();
        return new ArrayList<>(regions.values());

    }

    /**
     * Used to get the set of proximity UUIDs of current region being monitored
     *
     * @return list of region proximity UUID strings
     */
    public final Set<String> getProximityUUIDs() {

        // The HashSet collapses regions that share a proximity UUID into one entry.
        Set<String> proximityUUIDs = new HashSet<>();
        for (BCBeaconRegion region : getRegionList()) {
            proximityUUIDs.add(region.getProximityUUIDString());
        }

        return proximityUUIDs;

    }

    /**
     * Persists the beacon regions object passed into this method.
     */
    public final void saveBeaconRegions(List<BCBeaconRegion> regions) throws Exception {

        // A null list throws before anything changes, but a null element throws midway, after
        // earlier elements were already merged and reported and before anything is persisted.
        if (regions == null) throw new Exception("Expected List<BCBeaconRegion> is null");

        List<BCBeaconRegion> regionsToMonitor = new ArrayList<>();

        for (BCBeaconRegion region : regions) {

            if (region == null) throw new Exception("Expected BCBeaconRegion is null");
            if (!(region instanceof BCBeaconRegion)) throw new Exception("Expected an object of type BCBeaconRegion, got " + region.getClass().getName());

            BCBeaconRegionCachingStatus status = BCBeaconRegionCachingStatus.BC_BEACON_REGION_CACHING_STATUS_UNKNOWN;

            String identifier = region.getIdentifier();
            BCBeaconRegion existingRegion = null;
            // A blank identifier skips the lookup, and a null identifier also keeps the region out
            // of the map, so it is reported to the listener but never written to preferences.
            if (!BCAccountManagerHelper.isBlank(identifier)) existingRegion = this.regions.get(identifier);
            // If a region with the same identifier is already cached, that stored object is kept
            // and only its cachedAt is refreshed; the incoming object does not replace it.
            if (existingRegion == null) {
                if (identifier != null) this.regions.put(identifier, region);
                existingRegion = region;
            }

            existingRegion.setCachedAt(new Date());
            // Status is set to cached unconditionally here, so each non-null region reaches
            // regionsToMonitor.
            status = BCBeaconRegionCachingStatus.BC_BEACON_REGION_CACHING_STATUS_CACHED;

            if (listener != null) {
                listener.onRegionMonitoringRequested(existingRegion);
            }

            if (status == BCBeaconRegionCachingStatus.BC_BEACON_REGION_CACHING_STATUS_CACHED) {
                // The incoming region is added, not existingRegion, so the batch callback may
                // receive objects other than the ones held in the map.
                regionsToMonitor.add(region);
            }

        }

        if (regionsToMonitor.size() > 0 && listener != null) {
            listener.onRegionsMonitoringRequested(regionsToMonitor);
        }

        // Next attempt one day from now
        nextAttemptAt = new Date((new Date()).getTime() + 86400000L);

        // Without a service context the map and nextAttemptAt are updated in memory only, and
        // nothing is written to preferences.
        Context context = ValteNorSDKService.getServiceContext();
        if (context == null) {
            BCLog.Log.d("BCBeaconRegionManager", "saveBeaconsRegions-valtenor service is not running yet.");
        }
        else {

            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

            SharedPreferences.Editor preferenceEditor = preferences.edit();

            preferenceEditor.putLong("BC_CACHED_DATA_BEACON_REGION_NEXT_ATTEMP_AT", nextAttemptAt.getTime());
            preferenceEditor.putStringSet("BC_CACHED_DATA_BEACON_REGIONS", serializeRegions());

            // commit writes synchronously; its boolean result is not checked.
            preferenceEditor.commit();

            BCLog.Log.d("BCBeaconRegionManager", "saveBeaconsRegions !!");
        }

    }

    /**
     * Clears all cached beacon regions.
     */
    public final void clearCachedRegions() {

        // Setting this to null makes the next restoreBeaconRegions reread preferences, where the
        // missing timestamp key leads it to clear the map and request a fetch.
        nextAttemptAt = null;

        Context context = ValteNorSDKService.getServiceContext();
        if (context == null) {
            BCLog.Log.d("BCBeaconRegionManager", "clearCachedBeaconsRegions-valtenor service is not running yet.");
        }
        else {

            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

            SharedPreferences.Editor preferencesEditor = preferences.edit();
            preferencesEditor.remove("BC_CACHED_DATA_BEACON_REGION_NEXT_ATTEMP_AT");
            preferencesEditor.remove("BC_CACHED_DATA_BEACON_REGIONS");

            preferencesEditor.commit();

            BCLog.Log.d("BCBeaconRegionManager", "clearCachedBeaconsRegions !!");

        }

    }

    private Set<String> serializeRegions() {

        // Returns null for an empty map instead of an empty set.
        if (regions != null && regions.size() > 0) {

            Set<String> serialized = new HashSet<>();

            // Iterates over a copy of the values, so concurrent changes to the map do not affect
            // this pass.
            for (BCBeaconRegion region : new ArrayList<>(regions.values())) {
                String json = GsonProvider.getGson().toJson(region, BCBeaconRegion.class);
                // Each region is stored as encrypted JSON text, and deserializeRegion reverses
                // these steps in the opposite order.
                String encrypted = BCAccountManagerHelper.encryptString(json);
                serialized.add(encrypted);
            }

            return serialized;
        }

        return null;

    }

    private static BCBeaconRegion deserializeRegion(String text) {

        BCBeaconRegion region = null;

        try {
            // Any exception from decryption, parsing or Gson mapping is caught and logged, and
            // null is returned.
            String json = BCAccountManagerHelper.decryptString(text);
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(json);
            Gson gson = GsonProvider.getGson();
            region = gson.fromJson(element, BCBeaconRegion.class);
        }
        catch (Exception e) {
            BCLog.Log.d("BCBeaconRegionManager", "restore beaconregion fail." + e.toString());

        }

        return region;

    }

    public enum BCBeaconRegionCachingStatus {
        BC_BEACON_REGION_CACHING_STATUS_UNKNOWN,
        BC_BEACON_REGION_CACHING_STATUS_CACHED
    }

}
