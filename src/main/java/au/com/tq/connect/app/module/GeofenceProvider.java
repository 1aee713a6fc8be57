/*
 * Assembles a GeofenceManager from the region, product, precinct and geofence accessors plus an
 * activation check, adding a GeofenceReceiver.PendingIntentCreator as the Func0 source of
 * PendingIntents.
 */
package au.com.tq.connect.app.module;

import android.app.PendingIntent;
import android.content.Context;

import au.com.tq.connect.app.notifications.GeofenceReceiver;
import au.com.tq.connect.app.notifications.activation.GeofenceActivationService;
import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;
import au.com.tq.connect.lib.accessor.PrecinctAccessor;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.accessor.RegionGeofenceAccessor;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;
import au.com.tq.connect.lib.db.accessor.RegisteredGeofenceAccessor;
import au.com.tq.connect.lib.geofence.GeofenceManager;

import rx.functions.Func0;

public final class GeofenceProvider {

    GeofenceManager provideGeofenceManager(@ApplicationContext Context context,
                                           RegionAccessor regionAccessor,
                                           ProductAccessor productAccessor,
                                           PrecinctAccessor precinctAccessor,
                                           RegisteredGeofenceAccessor registeredGeofenceAccessor,
                                           RegionGeofenceAccessor regionGeofenceAccessor,
                                           GeofenceActivationService.ActivateGeofencesCheck activateCheck) {
        // The creator is passed as a Func0 rather than a ready PendingIntent, so the manager
        // decides when one is made; it is built on the same application Context.
        Func0<PendingIntent> pendingIntentCreator = new GeofenceReceiver.PendingIntentCreator(context);
        // Argument order must match the GeofenceManager constructor: context, the five accessors,
        // then the intent creator and the activation check.
        return new GeofenceManager(context, regionAccessor, productAccessor,
                precinctAccessor, registeredGeofenceAccessor, regionGeofenceAccessor,
                pendingIntentCreator, activateCheck);
    }
}
