/*
 * A process-wide registry that creates one instance per class on first request and caches it in a
 * map keyed by the Class. The single locator lives in a lazily initialised holder, and every
 * getter delegates to getOrCreate. getConfiguration also pushes the current API base URL from the
 * settings object into the auth store on every call.
 */
package com.valtenor.sdk;

import java.util.HashMap;
import java.util.Map;

final class ServiceLocator {

    /**
     * The JVM initialises the holder class lazily and thread-safely on first access to INSTANCE.
     */
    static final class Holder {
        static final ServiceLocator INSTANCE = new ServiceLocator();
    }

    private ServiceLocator() {}

    Map<Object, Object> instances = new HashMap<Object, Object>();

    /**
     * The lookup and the construction both happen under the map's lock, so concurrent callers get
     * the same instance. The type needs a no-argument constructor that is accessible here. If
     * instantiation fails, the stack trace is printed, null is returned, nothing is cached, and
     * the next call tries again.
     */
    private <T> T getOrCreate(Class<T> type) {
        T c;
        synchronized(instances) {
            c = (T) instances.get(type);
            if (c == null) {
                try {
                    c = type.newInstance();
                    instances.put(type, c);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return c;
    }

    public final BCBeaconManager getBeaconManager() {
        return getOrCreate(BCBeaconManager.class);
    }

    public final BCSiteManager getSiteManager() {
        return getOrCreate(BCSiteManager.class);
    }

    public final IdentityProvider getIdentityProvider() {
        return getOrCreate(IdentityProvider.class);
    }

    public final LocationProvider getLocationProvider() {
        return getOrCreate(LocationProvider.class);
    }

    /**
     * The base URL is set again on every call, so a changed setting reaches the cached AuthStore
     * on its next retrieval. This call also creates the SdkConfigurator if it does not exist yet.
     */
    public final AuthStore getConfiguration() {
        AuthStore c = getOrCreate(AuthStore.class);
        c.setBaseUrl(getSettings().getEffectiveApiBaseUrl());
        return c;
    }

    public final UploadQueueManager getSensorManager() {
        return getOrCreate(UploadQueueManager.class);
    }

    public final DownloadOperationManager getMonitor() {
        return getOrCreate(DownloadOperationManager.class);
    }

    public final BCAccountManager getAccountManager() {
        return getOrCreate(BCAccountManager.class);
    }

    public final SdkConfigurator getSettings() {
        return getOrCreate(SdkConfigurator.class);
    }

    public final VisitTracker getRequestQueue() {
        return getOrCreate(VisitTracker.class);
    }

    public final BCBeaconRegionManager getBeaconRegionManager() {
        return getOrCreate(BCBeaconRegionManager.class);
    }

    public final BeaconStore getStorage() {
        return getOrCreate(BeaconStore.class);
    }

    public final BeaconExitMonitor getBeaconExitMonitor() {
        return getOrCreate(BeaconExitMonitor.class);
    }

}
