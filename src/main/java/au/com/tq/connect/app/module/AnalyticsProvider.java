/*
 * Configures the shared GoogleAnalytics instance and wraps one new Tracker in an AppTracker.
 */
package au.com.tq.connect.app.module;

import android.content.Context;

import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.common.android.gms.analytics.TimberLogger;
import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsProvider {
    AppTracker provideAppTracker(@ApplicationContext final Context context) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        // The logger and dispatch period are set on the process-wide instance returned by
        // getInstance, so they apply to every tracker it creates, not just this one.
        analytics.setLogger(new TimberLogger("GoogleAnalytics"));
        // Hits are batched locally and sent every 120 seconds rather than immediately.
        analytics.setLocalDispatchPeriod(120); // seconds
        Tracker tracker = analytics.newTracker("UA-00000000-0");
        // Screen views are not recorded automatically, uncaught exceptions are reported, and the
        // advertising ID is not collected.
        tracker.enableAutoActivityTracking(false);
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(false);
        return new AppTracker(tracker);
    }
}
