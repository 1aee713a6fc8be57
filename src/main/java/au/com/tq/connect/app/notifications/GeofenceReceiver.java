/*
 * Handles geofence broadcasts from Google Play services location: an event with an error is logged
 * and dropped, otherwise the request id of each triggering geofence is logged and the untouched
 * intent goes on to NotificationService. The nested creator supplies, on demand as an Rx Func0,
 * the PendingIntent that routes those broadcasts to this receiver.
 */
package au.com.tq.connect.app.notifications;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

import rx.functions.Func0;

import timber.log.Timber;

public final class GeofenceReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError())
            Timber.d("Error from Geofencing (error code %d).", geofencingEvent.getErrorCode());
        else
        {
            List<Geofence> triggered = geofencingEvent.getTriggeringGeofences();
            int sz = triggered.size();
            for (int i = 0; i < sz; i++)
                Timber.d("Geofence %s triggered.", triggered.get(i).getRequestId());

            // The raw intent, not the parsed list, is forwarded.
            NotificationService.startServiceForGeofenceIntent(context, intent);
        }
    }

    public static class PendingIntentCreator implements Func0<PendingIntent>
    {
        private Context context;

        public PendingIntentCreator(Context context)
        {
            this.context = context;
        }

        @Override
        public PendingIntent call()
        {
            // Request code 0 and the same target component mean repeated calls resolve to one
            // matching PendingIntent, which FLAG_UPDATE_CURRENT updates instead of creating a new
            // one.
            return PendingIntent.getBroadcast(context, 0, new Intent(context, GeofenceReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }
}
