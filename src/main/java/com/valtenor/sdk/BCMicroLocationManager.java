package com.valtenor.sdk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the SDK's micro-location to the app: it listens to the site manager and the visit tracker
 * while at least one callback is registered, and passes sites entered and exited, nearby sites,
 * beacons ranged per site, the micro-location built from them and beacon visits on to every
 * registered callback.
 */
public class BCMicroLocationManager implements MicroLocationListener {

    private static final class Holder {
        static final BCMicroLocationManager INSTANCE = new BCMicroLocationManager();
    }

    private final List<BCMicroLocationManagerCallback> callbacks = new CopyOnWriteArrayList<BCMicroLocationManagerCallback>();

    private BCMicroLocationManager() {
    }

    public static BCMicroLocationManager getInstance() {
        return Holder.INSTANCE;
    }

    public void startUpdatingMicroLocation(BCMicroLocationManagerCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        ServiceLocator serviceLocator = ServiceLocator.Holder.INSTANCE;
        serviceLocator.getSiteManager().setMicroLocationListener(this);
        serviceLocator.getRequestQueue().setMicroLocationListener(this);
    }

    /**
     * Removes the callback, or every callback when given null; with none left the manager stops
     * listening.
     */
    public void stopUpdatingMicroLocation(BCMicroLocationManagerCallback callback) {
        if (callback == null) {
            callbacks.clear();
        } else {
            callbacks.remove(callback);
        }
        if (callbacks.isEmpty()) {
            ServiceLocator serviceLocator = ServiceLocator.Holder.INSTANCE;
            serviceLocator.getSiteManager().setMicroLocationListener(null);
            serviceLocator.getRequestQueue().setMicroLocationListener(null);
        }
    }

    /**
     * Tells the callbacks again which sites are near (those within the default radius and those
     * the device is inside).
     */
    public void requestStateForSites() {
        if (!callbacks.isEmpty()) {
            notifyNearbySites();
        }
    }

    private void notifyNearbySites() {
        List<BCSite> nearbySites = new ArrayList<BCSite>(ServiceLocator.Holder.INSTANCE.getSiteManager().getSitesNearLocation(DownloadOperationManager.getDefaultRadius()));
        for (BCMicroLocationManagerCallback callback : callbacks) {
            callback.onDidUpdateNearbySites(nearbySites);
        }
    }

    @Override
    public void onDidEnterSite(BCSite site) {
        for (BCMicroLocationManagerCallback callback : callbacks) {
            callback.onDidEnterSite(site);
        }
    }

    @Override
    public void onDidExitSite(BCSite site) {
        for (BCMicroLocationManagerCallback callback : callbacks) {
            callback.onDidExitSite(site);
        }
    }

    @Override
    public void onDidCacheSites(List<BCSite> sites) {
        notifyNearbySites();
    }

    @Override
    public void onDidSyncSites(List<BCSite> sites) {
        notifyNearbySites();
    }

    @Override
    public void onDidRangeBeaconsForSites(List<BCSite> sites, Map<String, List<BCBeacon>> beaconsForSiteID) {
        List<BCBeacon> beacons = new ArrayList<BCBeacon>();
        for (List<BCBeacon> siteBeacons : beaconsForSiteID.values()) {
            beacons.addAll(siteBeacons);
        }
        List<BCMicroLocation> microLocations = new ArrayList<BCMicroLocation>();
        microLocations.add(new BCMicroLocation(new HashSet<BCSite>(sites), beacons));

        for (BCMicroLocationManagerCallback callback : callbacks) {
            for (BCSite site : sites) {
                List<BCBeacon> siteBeacons = beaconsForSiteID.get(site.getSiteID());
                callback.onDidRangeBeaconsForSiteID(site, siteBeacons != null ? siteBeacons : new ArrayList<BCBeacon>());
            }
            callback.onDidUpdateMicroLocation(microLocations);
        }
    }

    @Override
    public void onBeaconsEntered(List<String> serialNumbers) {
        for (BCMicroLocationManagerCallback callback : callbacks) {
            callback.didBeginVisitForBeaconsWithSerialNumbers(serialNumbers);
        }
    }

    @Override
    public void onBeaconsExited(List<String> serialNumbers) {
        for (BCMicroLocationManagerCallback callback : callbacks) {
            callback.didEndVisitForBeaconsWithSerialNumbers(serialNumbers);
        }
    }
}
