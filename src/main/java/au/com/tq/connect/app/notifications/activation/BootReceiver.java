/*
 * Re-queues the checked location-monitoring requests of both activation services when the app's
 * package is replaced; any other broadcast is only logged. Each service then re-runs its
 * preference check and registers updates only if the check passes.
 */
package au.com.tq.connect.app.notifications.activation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

public final class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("Boot receiver run.");

        if (intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            Timber.d("Forcing restart of location listener for service activation on package upgrade");

            BeaconActivationService.queueMonitorLocationRequestIfEnabled(context);
            GeofenceActivationService.queueMonitorLocationRequestIfEnabled(context);
        }
    }
}
