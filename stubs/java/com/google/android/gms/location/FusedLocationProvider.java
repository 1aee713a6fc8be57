// Stand-in for Google Play services (play-services-location): the fused location provider, on Android's LocationManager.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Each request listens on the passive provider (which sees every fix any provider makes) and keeps the
 * provider its priority asks for running. Fixes go to the PendingIntent (under KEY_LOCATION_CHANGED) or
 * to the listener on its looper. In mock mode only the mock locations are reported.
 */
final class FusedLocationProvider implements FusedLocationProviderApi {
    private final List<Request> requests = new ArrayList<>();
    private Context host;
    private GoogleApiClient mockClient;
    private Location mockLocation;

    static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known fix of the GPS, network and passive providers, or null. */
    static Location lastKnownLocation(Context context) {
        LocationManager manager = locationManager(context);
        List<String> providers = manager.getAllProviders();
        Location newest = null;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location location = providers.contains(provider) ? manager.getLastKnownLocation(provider) : null;
            if (location != null && (newest == null || location.getTime() > newest.getTime()
                    || (location.getTime() == newest.getTime() && location.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos()))) {
                newest = location;
            }
        }
        return newest;
    }

    /** A client of another application means the host started anew: requests of the old one are gone. */
    private synchronized void attach(GoogleApiClient client) {
        Context application = client.getContext().getApplicationContext();
        if (application != host) {
            host = application;
            requests.clear();
            mockClient = null;
            mockLocation = null;
        }
    }

    /** Mock mode lasts while the client that set it stays connected. */
    synchronized boolean inMockMode() {
        return mockClient != null && mockClient.isConnected();
    }

    @Override
    public Location getLastLocation(GoogleApiClient client) {
        attach(client);
        synchronized (this) {
            if (inMockMode()) {
                return mockLocation;
            }
        }
        return lastKnownLocation(client.getContext());
    }

    @Override
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        // Play services requires the calling thread to have a looper; here a thread without one
        // gets its listener callbacks on the main looper.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        return start(client, new Request(client.getContext().getApplicationContext(), request, null, listener, looper));
    }

    @Override
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, PendingIntent callbackIntent) {
        return start(client, new Request(client.getContext().getApplicationContext(), request, callbackIntent, null, Looper.getMainLooper()));
    }

    @Override
    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        attach(client);
        remove(listener);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
        attach(client);
        remove(callbackIntent);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    /**
     * Play services requires the app to be allowed to mock locations; nothing is checked here.
     */
    @Override
    public PendingResult<Status> setMockMode(GoogleApiClient client, boolean isMockMode) {
        attach(client);
        synchronized (this) {
            mockClient = isMockMode ? client : null;
            mockLocation = null;
        }
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<Status> setMockLocation(GoogleApiClient client, Location mockLocation) {
        attach(client);
        List<Request> targets;
        synchronized (this) {
            if (!inMockMode()) {
                return PendingResults.immediatePendingResult(new Status(Status.ERROR, "Mock mode is not set"));
            }
            this.mockLocation = mockLocation;
            targets = new ArrayList<>(requests);
        }
        for (Request request : targets) {
            request.deliver(mockLocation);
        }
        ((GeofenceMonitor) LocationServices.GeofencingApi).onLocation(mockLocation);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    private PendingResult<Status> start(GoogleApiClient client, Request request) {
        attach(client);
        // A new request for the same PendingIntent or listener replaces the earlier one.
        remove(request.intent != null ? request.intent : request.listener);
        synchronized (this) {
            requests.add(request);
        }
        request.start();
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    private void remove(Object key) {
        List<Request> removed = new ArrayList<>();
        synchronized (this) {
            for (Request request : new ArrayList<>(requests)) {
                if (key == request.listener || key.equals(request.intent)) {
                    requests.remove(request);
                    removed.add(request);
                }
            }
        }
        for (Request request : removed) {
            request.stop();
        }
    }

    private final class Request implements android.location.LocationListener {
        final Context context;
        final LocationRequest request;
        final PendingIntent intent;
        final LocationListener listener;
        final Handler handler;
        /** Keeps the provider the priority asks for producing fixes; they arrive through the passive provider. */
        final android.location.LocationListener driver = new NoOpListener();

        Request(Context context, LocationRequest request, PendingIntent intent, LocationListener listener, Looper looper) {
            this.context = context;
            this.request = request;
            this.intent = intent;
            this.listener = listener;
            this.handler = new Handler(looper);
        }

        /**
         * Only the interval, fastest interval, smallest displacement and priority are read, so an
         * update count or expiry set on the request is not applied, unlike Play services.
         */
        void start() {
            LocationManager manager = locationManager(context);
            manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, request.getFastestInterval(),
                    request.getSmallestDisplacement(), this, handler.getLooper());
            // Play services blends its sources; here one platform provider is picked: GPS for high
            // accuracy, none for no power, and the network provider for every other priority, if
            // the device has it.
            String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER
                    : request.getPriority() == LocationRequest.PRIORITY_NO_POWER ? null : LocationManager.NETWORK_PROVIDER;
            if (provider != null && manager.getAllProviders().contains(provider)) {
                manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), driver, handler.getLooper());
            }
        }

        void stop() {
            LocationManager manager = locationManager(context);
            manager.removeUpdates(this);
            manager.removeUpdates(driver);
        }

        void deliver(final Location location) {
            if (intent != null) {
                try {
                    intent.send(context, 0, new Intent().putExtra(KEY_LOCATION_CHANGED, location));
                } catch (PendingIntent.CanceledException e) {
                    // A cancelled PendingIntent ends its request, as in Play services.
                    remove(intent);
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLocationChanged(location);
                    }
                });
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            if (!inMockMode()) {
                deliver(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    static final class NoOpListener implements android.location.LocationListener {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
