// Stand-in for Google Play services (play-services-location): geofencing, computed from the fixes Android's LocationManager reports.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the circular fences per PendingIntent. Each location (from the passive provider, or a mock
 * location) is checked against every fence: the first one gives the initial triggers, later ones ENTER
 * and EXIT, and a fence entered and not left for its loitering delay gives DWELL. Fences that trigger
 * together with the same transition go out in one intent, which GeofencingEvent.fromIntent reads.
 */
final class GeofenceMonitor implements GeofencingApi, android.location.LocationListener {
    private static final int UNKNOWN = 0;
    private static final int INSIDE = 1;
    private static final int OUTSIDE = 2;

    private final List<Fence> fences = new ArrayList<>();
    private Context host;
    private boolean listening;
    private Location lastLocation;

    private static final class Fence {
        final ParcelableGeofence geofence;
        final PendingIntent intent;
        final int initialTrigger;
        final long expiresAt;
        int state = UNKNOWN;
        Runnable dwell;

        Fence(ParcelableGeofence geofence, PendingIntent intent, int initialTrigger) {
            this.geofence = geofence;
            this.intent = intent;
            this.initialTrigger = initialTrigger;
            this.expiresAt = geofence.expirationDuration == Geofence.NEVER_EXPIRE ? Long.MAX_VALUE
                    : SystemClock.elapsedRealtime() + geofence.expirationDuration;
        }

        boolean wants(int transition) {
            return (geofence.transitionTypes & transition) != 0;
        }
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    @Override
    public PendingResult<Status> addGeofences(GoogleApiClient client, List<Geofence> geofences, PendingIntent pendingIntent) {
        return addGeofences(client, new GeofencingRequest.Builder().addGeofences(geofences).build(), pendingIntent);
    }

    @Override
    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        synchronized (this) {
            attach(client);
            for (Geofence geofence : request.getGeofences()) {
                // A fence with a request id already in use replaces the earlier one.
                removeWhere(null, geofence.getRequestId());
                fences.add(new Fence((ParcelableGeofence) geofence, pendingIntent, request.getInitialTrigger()));
            }
            if (!listening) {
                // Only the passive provider is watched here, so fences see a fix only when
                // something else on the device asks for location; the real geofencing service
                // requests location itself.
                FusedLocationProvider.locationManager(host).requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, this, Looper.getMainLooper());
                listening = true;
            }
        }
        // The initial triggers come from the current location, if one is known.
        final Location current = LocationServices.FusedLocationApi.getLastLocation(client);
        if (current != null) {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    onLocation(current);
                }
            });
        }
        // Each call reports success at once; the real API answers once the service has registered
        // the fences, and it can fail, for instance with GEOFENCE_TOO_MANY_GEOFENCES when an app
        // passes 100 fences, a limit this class never checks.
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        synchronized (this) {
            attach(client);
            removeWhere(pendingIntent, null);
        }
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> geofenceRequestIds) {
        synchronized (this) {
            attach(client);
            for (String requestId : geofenceRequestIds) {
                removeWhere(null, requestId);
            }
        }
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    /** A client of another application means the host started anew: the fences of the old one are gone. */
    private void attach(GoogleApiClient client) {
        Context application = client.getContext().getApplicationContext();
        if (application != host) {
            for (Fence fence : fences) {
                cancelDwell(fence);
            }
            fences.clear();
            stopListeningIfIdle();
            listening = false;
            host = application;
        }
    }

    private void stopListeningIfIdle() {
        if (fences.isEmpty() && listening) {
            FusedLocationProvider.locationManager(host).removeUpdates(this);
            listening = false;
        }
    }

    /** Removes the fences of a PendingIntent or with a request id; stops listening when none are left. */
    private void removeWhere(PendingIntent intent, String requestId) {
        for (Iterator<Fence> it = fences.iterator(); it.hasNext(); ) {
            Fence fence = it.next();
            if ((intent != null && intent.equals(fence.intent)) || (requestId != null && requestId.equals(fence.geofence.requestId))) {
                cancelDwell(fence);
                it.remove();
            }
        }
        stopListeningIfIdle();
    }

    private static void cancelDwell(Fence fence) {
        if (fence.dwell != null) {
            mainHandler().removeCallbacks(fence.dwell);
            fence.dwell = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!((FusedLocationProvider) LocationServices.FusedLocationApi).inMockMode()) {
            onLocation(location);
        }
    }

    void onLocation(Location location) {
        List<Fence> entered = new ArrayList<>();
        List<Fence> exited = new ArrayList<>();
        synchronized (this) {
            lastLocation = location;
            long now = SystemClock.elapsedRealtime();
            for (Iterator<Fence> it = fences.iterator(); it.hasNext(); ) {
                Fence fence = it.next();
                if (now >= fence.expiresAt) {
                    cancelDwell(fence);
                    it.remove();
                    continue;
                }
                float[] distance = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        fence.geofence.latitude, fence.geofence.longitude, distance);
                boolean inside = distance[0] <= fence.geofence.radius;
                if (fence.state == UNKNOWN) {
                    fence.state = inside ? INSIDE : OUTSIDE;
                    if (inside && fence.wants(Geofence.GEOFENCE_TRANSITION_ENTER)
                            && (fence.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) {
                        entered.add(fence);
                    } else if (!inside && fence.wants(Geofence.GEOFENCE_TRANSITION_EXIT)
                            && (fence.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_EXIT) != 0) {
                        exited.add(fence);
                    }
                    if (inside && (fence.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_DWELL) != 0) {
                        scheduleDwell(fence);
                    }
                } else if (fence.state == OUTSIDE && inside) {
                    fence.state = INSIDE;
                    if (fence.wants(Geofence.GEOFENCE_TRANSITION_ENTER)) {
                        entered.add(fence);
                    }
                    scheduleDwell(fence);
                } else if (fence.state == INSIDE && !inside) {
                    fence.state = OUTSIDE;
                    cancelDwell(fence);
                    if (fence.wants(Geofence.GEOFENCE_TRANSITION_EXIT)) {
                        exited.add(fence);
                    }
                }
            }
            stopListeningIfIdle();
        }
        send(entered, Geofence.GEOFENCE_TRANSITION_ENTER, location);
        send(exited, Geofence.GEOFENCE_TRANSITION_EXIT, location);
    }

    private void scheduleDwell(final Fence fence) {
        if (!fence.wants(Geofence.GEOFENCE_TRANSITION_DWELL)) {
            return;
        }
        cancelDwell(fence);
        fence.dwell = new Runnable() {
            @Override
            public void run() {
                Location location;
                synchronized (GeofenceMonitor.this) {
                    if (fence.dwell != this || fence.state != INSIDE || !fences.contains(fence)) {
                        return;
                    }
                    fence.dwell = null;
                    location = lastLocation;
                }
                List<Fence> dwelling = new ArrayList<>();
                dwelling.add(fence);
                send(dwelling, Geofence.GEOFENCE_TRANSITION_DWELL, location);
            }
        };
        mainHandler().postDelayed(fence.dwell, fence.geofence.loiteringDelay);
    }

    /** One intent per PendingIntent for the fences that made the same transition. */
    private void send(List<Fence> triggered, int transition, Location location) {
        while (!triggered.isEmpty()) {
            PendingIntent intent = triggered.get(0).intent;
            ArrayList<ParcelableGeofence> geofences = new ArrayList<>();
            for (Iterator<Fence> it = triggered.iterator(); it.hasNext(); ) {
                Fence fence = it.next();
                if (fence.intent.equals(intent)) {
                    geofences.add(fence.geofence);
                    it.remove();
                }
            }
            Intent fillIn = new Intent()
                    .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                    .putParcelableArrayListExtra(GeofencingEvent.EXTRA_GEOFENCES, geofences)
                    .putExtra(GeofencingEvent.EXTRA_LOCATION, location);
            try {
                intent.send(host, 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                // A cancelled PendingIntent takes its fences with it.
                synchronized (this) {
                    removeWhere(intent, null);
                }
            }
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
