/*
 * Receives fused location updates for BCLocationManager. Each non-null location is stored as the
 * last location and, while updating, forwarded to the callback. The client is then disconnected,
 * and ReconnectTask is posted to reconnect 300000 ms (5 minutes) later.
 */
package com.valtenor.sdk;

import android.location.Location;
import android.os.Handler;

import com.google.android.gms.location.LocationListener;

final class LocationChangeListener implements LocationListener {

    BCLocationManager manager;

    LocationChangeListener(BCLocationManager target) {
        manager = target;
    }

    @Override
    public final void onLocationChanged(Location location) {
        BCLog.Log.d("BCLocationManager", "mLocationListener onLocationChanged");
        if (null != location) {
            synchronized (manager.lock) {
                manager.lastLocation = location;
            }
            if (manager.isUpdating()) {
                manager.callback.onLocationUpdate(location);
                manager.disconnectApiClient();
                new Handler().postDelayed(new ReconnectTask(this), 300000l);
            }
        }
    }
}
