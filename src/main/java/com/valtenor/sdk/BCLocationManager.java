/*
 * Wraps the Google Play services fused location provider to deliver periodic locations to a
 * LocationUpdateCallback. startUpdatingLocation checks the location permission, tears down any
 * previous client, builds a new GoogleApiClient with this object as its connection listener, sets
 * the updating flag and connects. onConnected then requests balanced-power updates and hands over
 * the last known location. LocationChangeListener stores each new location, forwards it,
 * disconnects and schedules ReconnectTask, which reconnects only while the flag is still set, so
 * updates run in cycles until stopUpdatingLocation clears it. lock guards lastLocation and
 * apiClient, which the listener also uses.
 */
package com.valtenor.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Manage Location interactions. It is a wrapper on FusedLocationProvider.
 */
final class BCLocationManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Provide values if the application user has
     * granted location service permission already.
     */
    public enum BCAuthorizationStatus {
        AUTHORIZED,
        NOT_DETERMINED
    }

    /**
     * The latest location seen, written under lock by onConnected and LocationChangeListener;
     * before any update it is the empty Location made in the constructor.
     */
    Location lastLocation;
    LocationUpdateCallback callback;
    /**
     * Guards lastLocation and apiClient, and is shared with LocationChangeListener.
     */
    final Object lock = new Object();
    private volatile Boolean updating;
    private GoogleApiClient apiClient;
    private LocationListener locationListener = new LocationChangeListener(this);

    /**
     * Get the location for the application context.
     * @return Location
     */
    public final Location getLocation() {
        BCLog.Log.d("BCLocationManager", "getLocation");
        synchronized (lock) {
            return lastLocation;
        }
    }

    public BCLocationManager(LocationUpdateCallback callback) {
        this.callback = callback;
        updating = false;
        lastLocation = new Location(LocationManager.NETWORK_PROVIDER);
        if(lastLocation.getLatitude() == 0.0 && lastLocation.getLongitude() == 0.0) {
            lastLocation = new Location(LocationManager.GPS_PROVIDER);
        }
    }

    final GoogleApiClient getApiClient() {
        synchronized(lock) {
            return apiClient;
        }
    }

    /**
     * get the permission to use location services for an application.
     *
     * @return {link BCAuthorizationStatus}
     */
    public static BCAuthorizationStatus getAuthorizationStatus() {
        // Without a service context the status is NOT_DETERMINED. With one, either fine or coarse
        // permission is enough for AUTHORIZED; there is no separate denied value.
        if (ValteNorSDKService.getServiceContext() != null) {
            PackageManager packageManager = ValteNorSDKService.getServiceContext().getPackageManager();
            String packageName = ValteNorSDKService.getServiceContext().getPackageName();

            int fineLocationPermission = packageManager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, packageName);
            int coarseLocationPermission = packageManager.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, packageName);

            if (fineLocationPermission == PackageManager.PERMISSION_GRANTED ||
                    coarseLocationPermission == PackageManager.PERMISSION_GRANTED) {
                return BCAuthorizationStatus.AUTHORIZED;
            }
        }

        return BCAuthorizationStatus.NOT_DETERMINED;
    }

    /**
     * Check if Location Services are enabled on the device.
     *
     * @return true if GPS or Wifi or Cell services are enabled, false otherwise.
     */
    public static boolean isLocationEnabled() {
        // From KitKat on, the single LOCATION_MODE setting is read, and a missing setting counts
        // as disabled. Earlier versions treat any non-empty list of allowed providers as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                return Settings.Secure.getInt(ValteNorSDKService.getServiceContext().getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                return false;
            }
        } else {
            String locationProviderId = Settings.Secure.getString(ValteNorSDKService.getServiceContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviderId);
        }
    }

    /**
     * Starts to get location updates.
     *
     * @return true if application user provided permission, false otherwise.
     */
    public final boolean startUpdatingLocation(Context context) {
        // Returning before disconnectApiClient leaves any client that is already running in place.
        if (getAuthorizationStatus() != BCAuthorizationStatus.AUTHORIZED) {
            Log.e("BCLocationManager", "Location Service Permission is not granted.");
            return false;
        }

        BCLog.Log.d("BCLocationManager", "startUpdatingLocation");
        // Any earlier client is disconnected first, so only one client holds updates for
        // locationListener at a time.
        disconnectApiClient();

        GoogleApiClient newGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        synchronized (lock) {
            apiClient = newGoogleApiClient;
        }

        // The flag is set before connect, so the listener sees updating as true once locations
        // start arriving.
        setUpdating(true);
        getApiClient().connect();
        return true;
    }


    /**
     * Stops getting location updates.
     */
    public final void stopUpdatingLocation() {
        BCLog.Log.d("BCLocationManager", "stopUpdatingLocation");
        disconnectApiClient();
        setUpdating(false);
    }

    final boolean isUpdating() {
        synchronized (updating) {
            return updating;
        }
    }

    private void setUpdating(boolean updating) {
        synchronized (this.updating) {
            this.updating = updating;
        }
    }

    @Override
    public final void onConnected(Bundle bundle) {
        BCLog.Log.d("BCLocationManager", "onConnected");
        // Asks for a location every 300000 ms (5 minutes), no faster, and only after a move of at
        // least 1800 m, at balanced power. This runs on every connection, including each reconnect
        // made by ReconnectTask.
        LocationRequest request = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(300000L)
                .setFastestInterval(300000L)
                .setSmallestDisplacement(1800.0f);

        LocationServices.FusedLocationApi.requestLocationUpdates(getApiClient(), request, locationListener);
        // The provider's cached last location, if it has one, is stored and delivered at once, so
        // the caller need not wait for the first update.
        Location location = LocationServices.FusedLocationApi.getLastLocation(getApiClient());
        if (null != location) {
            synchronized (lock) {
                lastLocation = location;
            }
            callback.onLocationUpdate(location);
        }
    }

    @Override
    public final void onConnectionSuspended(int i) {
        BCLog.Log.d("BCLocationManager", "onConnectionSuspended " + String.valueOf(i));
    }

    /**
     * Like a suspension, a failed connection is only logged. No retry is made and updating keeps
     * its value, so isUpdating can report true while no updates arrive.
     */
    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        BCLog.Log.d("BCLocationManager", "onConnectionFailed " + connectionResult.toString());
    }

    /**
     * Updates are removed only from a connected client; a client still connecting is just
     * disconnected, and an idle one is left alone. Exceptions are logged and swallowed, so
     * stopping never throws from here.
     */
    final void disconnectApiClient() {
        //if I don't initialize and create the apiClient, I don't need to disconnect
        if (null != getApiClient()) {
            try {
                if (getApiClient().isConnected()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(getApiClient(), locationListener);
                    getApiClient().disconnect();
                } else if (getApiClient().isConnecting()) {
                    getApiClient().disconnect();
                }
            } catch(Exception e) {
                BCLog.Log.e("BCLocationManager", e.toString());
            }
        }
    }

    /**
     * Does nothing.
     *
     * @param accuracy in meters
     */
    public final void setAccuracy(double accuracy) {

    }
}
