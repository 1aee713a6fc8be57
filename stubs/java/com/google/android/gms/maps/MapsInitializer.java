// Stand-in for Google Play services Maps (play-services-maps): MapsInitializer.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Nothing to load here: the maps stand-in is always ready. */
    public static synchronized int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
