// Stand-in for Google Play services (play-services-location): FusedLocationProviderApi.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Only the listener and PendingIntent forms are declared; the library's interface also has
 * LocationCallback overloads and getLocationAvailability.
 */
public interface FusedLocationProviderApi {
    /** The extra under which a location update sent to a PendingIntent carries its Location. */
    String KEY_LOCATION_CHANGED = "com.google.android.location.LOCATION";

    Location getLastLocation(GoogleApiClient client);

    PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, PendingIntent callbackIntent);

    PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener);

    PendingResult<Status> removeLocationUpdates(GoogleApiClient client, PendingIntent callbackIntent);

    PendingResult<Status> setMockMode(GoogleApiClient client, boolean isMockMode);

    PendingResult<Status> setMockLocation(GoogleApiClient client, Location mockLocation);
}
