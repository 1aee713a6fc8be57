/*
 * Supplies the region lifecycle callbacks as the generic ActivityLifecycleCallbacks type, and the
 * process-wide GoogleApiAvailability singleton.
 */
package au.com.tq.connect.app.module;

import android.app.Application;

import au.com.tq.connect.app.ui.CurrentRegion;

import com.google.android.gms.common.GoogleApiAvailability;

public final class ApplicationModule {

    /**
     * Passes the argument through unchanged, only widening its declared type.
     */
    Application.ActivityLifecycleCallbacks provideCurrentRegionLifecycleCallbacks(
            CurrentRegion.LifecycleCallbacks callbacks) {
        return callbacks;
    }

    GoogleApiAvailability provideGoogleApiAvailability() {
        return GoogleApiAvailability.getInstance();
    }
}
