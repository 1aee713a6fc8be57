// Stand-in for Google Play services (play-services-location): LocationServices, handing on to Android's LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProvider();
    public static final GeofencingApi GeofencingApi = new GeofenceMonitor();

    private LocationServices() {
    }
}
