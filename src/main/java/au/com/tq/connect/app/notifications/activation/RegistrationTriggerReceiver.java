/*
 * Re-queues the checked geofence monitoring request when the device's location providers change,
 * once setup has been completed. Before setup the broadcast is only logged, and any other action
 * reaches the default branch and is logged as unrecognized. GeofenceActivationService then starts
 * monitoring only if its preference check passes.
 */
package au.com.tq.connect.app.notifications.activation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import au.com.tq.connect.app.ConnectApplication;

import timber.log.Timber;

/**
 * Receives location provider changes to trigger GeoFence registration requests.
 */
public final class RegistrationTriggerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final ConnectApplication app = ConnectApplication.from(context);
        if (!app.isSetupCompleted())
        {
            Timber.d("Ignoring broadcast (setup has not yet been completed).");

        } else {
            // A switch on a String compares with equals, so only the exact
            // PROVIDERS_CHANGED_ACTION value matches the first case.
            switch (intent.getAction()) {
                case LocationManager.PROVIDERS_CHANGED_ACTION:
                    GeofenceActivationService.queueMonitorLocationRequestIfEnabled(context);
                    break;

                default:
                    Timber.d("Unrecognized action %s.", intent.getAction());
                    break;
            }
        }
    }
}
