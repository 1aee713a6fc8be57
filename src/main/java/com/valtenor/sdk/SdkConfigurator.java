/*
 * Keeps SDK options as string key-value pairs, together with the app token and account
 * credentials, and turns them into typed settings and into auth headers on the shared AuthStore.
 * The constructor seeds defaults, putOptions overlays caller values, and each getter parses its
 * entry on every call, falling back when the entry is missing or unparsable. setToken and
 * configureSdk push the token into the AuthStore, adding the credentials only when both are
 * non-blank. configureSdk then touches the other services, sets request-queue activity from the
 * visit-tracking option and marks the configurator as configured. verifyAndConfigure does all of
 * this and then asks the account manager to verify the token.
 */
package com.valtenor.sdk;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class SdkConfigurator {
    private static String TAG = "BCConfigurator";
    /**
     * A ConcurrentHashMap, so options can be overlaid from one thread while getters read them from
     * another.
     */
    private Map<String, String> options;
    private Boolean configured = false;
    private String token = "";
    private String accountId = "";
    private String accountSecret = "";

    public final String getToken() {
        synchronized (token) {
            return token;
        }
    }

    public final String getAccountId() {
        synchronized (accountId) {
            return accountId;
        }
    }

    public final String getAccountSecret() {
        synchronized (accountSecret) {
            return accountSecret;
        }
    }

    /**
     * Each boolean option uses Boolean.parseBoolean, so only a case-insensitive true enables it;
     * yes, 1 or an empty value count as false. The else branch matters only for keys with no
     * constructor default.
     */
    public final boolean isStageApiEnabled() {
        if (this.options.containsKey("BC_OPTION_USE_STAGE_API")) {
            return Boolean.parseBoolean(this.options.get("BC_OPTION_USE_STAGE_API"));
        } else {
            return false;
        }
    }

    public final boolean isBeaconVisitTrackingEnabled() {
        if (this.options.containsKey("BC_OPTION_BEACON_VISIT_TRACKING_ENABLED")) {
            return Boolean.parseBoolean(this.options.get("BC_OPTION_BEACON_VISIT_TRACKING_ENABLED"));
        } else {
            return false;
        }
    }

    public final boolean isMonitorValteNorRegionOnStartup() {
        if (this.options.containsKey("BC_OPTION_MONITOR_BLUE_CATS_REGION_ON_STARTUP")) {
            return Boolean.parseBoolean(this.options.get("BC_OPTION_MONITOR_BLUE_CATS_REGION_ON_STARTUP"));
        } else {
            return false;
        }
    }

    public final boolean isMonitorAllRegionsOnStartup() {
        if (this.options.containsKey("BC_OPTION_MONITOR_ALL_AVAILABLE_REGIONS_ON_STARTUP")) {
            return Boolean.parseBoolean(this.options.get("BC_OPTION_MONITOR_ALL_AVAILABLE_REGIONS_ON_STARTUP"));
        } else {
            return false;
        }
    }

    public final boolean isCrowdSourceBeaconUpdates() {
        if (this.options.containsKey("BC_OPTION_CROWD_SOURCE_BEACON_UPDATES")) {
            return Boolean.parseBoolean(this.options.get("BC_OPTION_CROWD_SOURCE_BEACON_UPDATES"));
        } else {
            return false;
        }
    }

    public final boolean isUseLocalStorage() {
        if (this.options.containsKey("BC_OPTION_USE_LOCAL_STORAGE")) {
            return Boolean.parseBoolean(this.options.get("BC_OPTION_USE_LOCAL_STORAGE"));
        } else {
            return false;
        }
    }

    public final boolean isCacheAllBeaconsForApp() {
        if (this.options.containsKey("BC_OPTION_CACHE_ALL_BEACONS_FOR_APP")) {
            return Boolean.parseBoolean(this.options.get("BC_OPTION_CACHE_ALL_BEACONS_FOR_APP"));
        } else {
            return false;
        }
    }

    public final boolean isDiscoverBeaconsNearby() {
        if (this.options.containsKey("BC_OPTION_DISCOVER_BEACONS_NEARBY")) {
            return Boolean.parseBoolean(this.options.get("BC_OPTION_DISCOVER_BEACONS_NEARBY"));
        } else {
            return false;
        }
    }

    public final boolean isUseRssiSmoothing() {
        if (this.options.containsKey("BC_OPTION_USE_RSSI_SMOOTHING")) {
            return Boolean.parseBoolean(this.options.get("BC_OPTION_USE_RSSI_SMOOTHING"));
        } else {
            return false;
        }
    }

    public final boolean isCacheSitesNearbyByLocation() {
        if (this.options.containsKey("BC_OPTION_CACHE_SITES_NEARBY_BY_LOCATION")) {
            return Boolean.parseBoolean(this.options.get("BC_OPTION_CACHE_SITES_NEARBY_BY_LOCATION"));
        } else {
            return false;
        }
    }

    /**
     * No constructor default exists for this key, so it stays false until putOptions supplies
     * true.
     */
    public final boolean isEncryptedToken() {
        if (this.options.containsKey("BC_OPTION_ENCRYPTED_TOKEN")) {
            return Boolean.parseBoolean(this.options.get("BC_OPTION_ENCRYPTED_TOKEN"));
        } else {
            return false;
        }
    }

    // The argument is not used; invalid or missing values fall back to 3000 ms.
    public final long getScanTimeMillis(long defaultValue) {
        // A value of 0 or below resets to 3000, and a non-number is logged and leaves 3000. For
        // example, 1500 gives 1500 and -5 gives 3000.
        long scanTime = 3000L;
        if (this.options.containsKey("BC_OPTION_SCAN_TIME")) {
            try {
                scanTime = Long.parseLong(this.options.get("BC_OPTION_SCAN_TIME"));
                if (scanTime <= 0) {
                    scanTime = 3000L;
                }
            } catch (NumberFormatException nfe) {
                BCLog.Log.e(TAG, nfe.toString());
            }
        }

        return scanTime;
    }

    // The argument is not used; invalid or missing values fall back to 700 ms.
    public final long getTimeBetweenScansHighFrequencyMillis(long defaultValue) {
        // Same rules as the scan time: 250 gives 250, while 0 or abc gives 700.
        long t = 700L;
        if (this.options.containsKey("BC_OPTION_TIME_BETWEEN_SCANS_HIGH_FREQUENCY")) {
            try {
                t = Long.parseLong(this.options.get("BC_OPTION_TIME_BETWEEN_SCANS_HIGH_FREQUENCY"));
                if (t <= 0) {
                    t = 700L;
                }
            } catch (NumberFormatException nfe) {
                BCLog.Log.e(TAG, nfe.toString());
            }
        }

        return t;
    }

    public final long getCacheRefreshIntervalMillis() {
        // Defaults to ten minutes, 600000 ms. Parsed values under 30000 are raised to 30000, so
        // 5000 gives 30000, while a non-number is logged and keeps 600000.
        long cacheRefreshIntervalMillis = 10L*60L*1000L;

        if (this.options.containsKey("BC_OPTION_CACHE_REFRESH_TIME_INTERVAL_IN_MILLISECONDS")) {
            try {
                cacheRefreshIntervalMillis = Long.parseLong(this.options.get("BC_OPTION_CACHE_REFRESH_TIME_INTERVAL_IN_MILLISECONDS"));
                if (cacheRefreshIntervalMillis < 30L*1000L) {
                    cacheRefreshIntervalMillis = 30L*1000L;
                }
            } catch (NumberFormatException nfe) {
                BCLog.Log.e(TAG, nfe.toString());
            }
        }

        return cacheRefreshIntervalMillis;
    }

    /**
     * Returns the stored string as is; the constructor stores an empty string, so the result is
     * empty unless putOptions has set another value.
     */
    public final String getApiBaseUrl() {
        String url = null;
        if (this.options.containsKey("BC_OPTION_API_BASE_URL")) {
            url = this.options.get("BC_OPTION_API_BASE_URL");
        }

        return url;
    }

    /**
     * The stage option wins over any custom base URL; otherwise a blank custom URL, including the
     * empty default, selects the fixed production address.
     */
    public final String getEffectiveApiBaseUrl() {
        String url;

        if (isStageApiEnabled()) {
            url = "https://stage.api.sdk-vendor.example";
        } else  {
            url = getApiBaseUrl();
            if (BCAccountManagerHelper.isBlank(url)) {
                url = "https://api.sdk-vendor.example";
            }
        }

        return url;
    }

    public final long getDeepSleepWakeupIntervalMinutes() {
        long interval = 5L;
        // Parsed with Integer.parseInt, so a value beyond int range fails as a non-number and
        // keeps 5. Zero or a negative value gives 1, not the default: 0 gives 1 and 12 gives 12.
        if (this.options.containsKey("BC_OPTION_DEEP_SLEEP_WAKEUP_TIME_INTERVAL_IN_MINUTES")) {
            try {
                interval = Integer.parseInt(this.options.get("BC_OPTION_DEEP_SLEEP_WAKEUP_TIME_INTERVAL_IN_MINUTES"));
                if (interval <= 0) {
                    interval = 1L;
                }
            } catch (NumberFormatException nfe) {
                BCLog.Log.e(TAG, nfe.toString());
            }
        }

        return interval;
    }

    /**
     * Becomes true only at the end of configureSdk and is never reset in this class.
     */
    public final Boolean isConfigured() {
        synchronized (configured) {
            return configured;
        }
    }

    public SdkConfigurator() {
        // These defaults turn most behaviours on; the stage API, cache-all-beacons and
        // sites-by-location start off, and the custom base URL starts empty.
        this.options = new ConcurrentHashMap<String, String>();

        this.options.put("BC_OPTION_USE_STAGE_API", "false");
        this.options.put("BC_OPTION_BEACON_VISIT_TRACKING_ENABLED", "true");
        this.options.put("BC_OPTION_MONITOR_BLUE_CATS_REGION_ON_STARTUP", "true");
        this.options.put("BC_OPTION_MONITOR_ALL_AVAILABLE_REGIONS_ON_STARTUP", "true");
        this.options.put("BC_OPTION_CROWD_SOURCE_BEACON_UPDATES", "true");
        this.options.put("BC_OPTION_USE_LOCAL_STORAGE", "true");
        this.options.put("BC_OPTION_CACHE_ALL_BEACONS_FOR_APP", "false");
        this.options.put("BC_OPTION_DISCOVER_BEACONS_NEARBY", "true");
        this.options.put("BC_OPTION_USE_RSSI_SMOOTHING", "true");
        this.options.put("BC_OPTION_CACHE_SITES_NEARBY_BY_LOCATION", "false");
        this.options.put("BC_OPTION_API_BASE_URL", "");
    }

    /**
     * Null or empty input is ignored. Entries overwrite existing keys one by one; a null key or
     * value in the given map throws NullPointerException from the ConcurrentHashMap, leaving the
     * earlier entries applied.
     */
    public final void putOptions(Map<String, String> options) {
        if (options != null && options.size() != 0) {
            Iterator iterator = options.keySet().iterator();

            while (iterator.hasNext()) {
                String option = (String) iterator.next();
                this.options.put(option, options.get(option));
            }

        }
    }

    /**
     * Updates the AuthStore headers at once, even before configureSdk runs. The headers carry the
     * token alone when either the account id or secret is blank, and otherwise the token with both
     * credentials.
     */
    public final void setToken(String token) {
        synchronized (this.token) {
            this.token = token;
        }

        AuthStore authStore = ServiceLocator.Holder.INSTANCE.getConfiguration();
        if (BCAccountManagerHelper.isBlank(getAccountId()) || BCAccountManagerHelper.isBlank(getAccountSecret())) {
            authStore.setTokenAndHeaders(token);
        } else {
            authStore.setCredentials(token, getAccountId(), getAccountSecret());
        }
    }

    /**
     * New credentials reach the AuthStore only when a token is set and configureSdk has run;
     * otherwise they wait for the next setToken or configureSdk call.
     */
    public final void setAccountCredentials(String accountId, String accountSecret) {
        synchronized (this.accountId) {
            this.accountId = accountId;
        }
        synchronized (this.accountSecret) {
            this.accountSecret = accountSecret;
        }

        if (!BCAccountManagerHelper.isBlank(getToken()) && isConfigured()) {
            ServiceLocator.Holder.INSTANCE.getConfiguration().setCredentials(getToken(), getAccountId(), getAccountSecret());
        }
    }

    /**
     * The headers are built twice, first by setToken and again by configureSdk, before
     * verification starts. Verification is requested with the argument token, and only when the
     * stored token is non-blank.
     */
    public final void verifyAndConfigure(String token) {
        final SdkConfigurator configurator = this;

        setToken(token);
        configureSdk();

        if (!BCAccountManagerHelper.isBlank(getToken())) {
            BCLog.Log.d(TAG, "verifyAppWithToken");
            ServiceLocator.Holder.INSTANCE.getAccountManager().verifyAppWithToken(token, new BCAccountManagerCallback() {
                @Override
                public final void onDidVerifyApp(BCApp app) {
                    // Only a successful verification does anything. When cache-all-beacons is on
                    // and the beacon cache has expired, the monitor enqueues all beacons for the
                    // app, passing the latest modification time the beacon manager knows. The
                    // other callbacks are empty.
                    if (configurator.isCacheAllBeaconsForApp()) {
                        BCBeaconManager beaconManager =  ServiceLocator.Holder.INSTANCE.getBeaconManager();
                        if (beaconManager.isAllBeaconsCacheExpired()) {
                            ServiceLocator.Holder.INSTANCE.getMonitor().enqueueAllBeaconsForApp(beaconManager.getLatestModifiedBeaconAt());
                        }
                    }
                }

                @Override
                public final void onDidFailWithError(BCError error) {
                }

                @Override
                public final void onDidLogInPerson(BCPerson bcPerson) {
                }

                @Override
                public final void onDidLogOff() {
                }
            });
        }
    }

    public final void configureSdk() {
        BCLog.Log.d(TAG, "configureValteNorSDK");
        AuthStore authStore = ServiceLocator.Holder.INSTANCE.getConfiguration();
        // With a blank token, the existing headers are left as they were.
        if (!BCAccountManagerHelper.isBlank(getToken())) {
            if (BCAccountManagerHelper.isBlank(getAccountId()) || BCAccountManagerHelper.isBlank(getAccountSecret())) {
                authStore.setTokenAndHeaders(getToken());
            } else {
                authStore.setCredentials(getToken(), getAccountId(), getAccountSecret());
            }
        }

        // Return values are discarded; these getters are called just for their effect, in this
        // order, before the request queue is switched.
        ServiceLocator.Holder.INSTANCE.getLocationProvider();
        ServiceLocator.Holder.INSTANCE.getIdentityProvider();
        ServiceLocator.Holder.INSTANCE.getBeaconManager();
        ServiceLocator.Holder.INSTANCE.getSiteManager();
        ServiceLocator.Holder.INSTANCE.getSensorManager();
        ServiceLocator.Holder.INSTANCE.getMonitor();

        // The queue is active exactly when beacon visit tracking is enabled, which the constructor
        // defaults to true.
        ServiceLocator.Holder.INSTANCE.getRequestQueue().setActive(this.isBeaconVisitTrackingEnabled());

        synchronized (this.configured) {
            this.configured = true;
        }
    }
}
